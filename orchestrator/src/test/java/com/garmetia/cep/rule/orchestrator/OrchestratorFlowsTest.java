/*
 * Starts the orchestrator against an embedded Kafka broker, in-memory MongoDB and a local ODM
 * server, then drives its two listeners by sending JSON text to their input topics. The rule flow
 * reads cep-reader and answers on cep-rule-orchestrator; the organizer flow reads
 * cep-action-organizer and answers on cep-action-organizer-writer. Tests check the published
 * reply, the status fields written on the MongoDB documents the message covers, and the error
 * documents stored on failure. Listener work is asynchronous, so checks on listener results wait
 * with Awaitility.
 */
package com.garmetia.cep.rule.orchestrator;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import cep.stubs.OdmStandIn;
import cep.stubs.OracleStandIn;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garmetia.cep.rule.odm.model.CepActionOrganizerResponse;
import com.garmetia.cep.rule.odm.model.OdmResponse;
import com.garmetia.cep.rule.orchestrator.odm.config.OdmConfiguration;
import com.garmetia.cep.rule.orchestrator.service.ICepKafkaLogService;
import com.garmetia.cep.rule.orchestrator.starter.CepRuleOrchestratorStarter;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.IOException;
import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.bson.Document;
import org.bson.types.ObjectId;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaProducerException;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.kafka.test.utils.KafkaTestUtils;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The orchestrator's two listeners as it starts them, with an embedded Kafka broker,
 * mongo-java-server and the ODM stand-in.
 */
@SpringBootTest(classes = CepRuleOrchestratorStarter.class)
@EmbeddedKafka(topics = {"cep-reader", "cep-rule-orchestrator", "cep-action-organizer", "cep-action-organizer-writer"},
        bootstrapServersProperty = "kafka.bootstrap-address")
class OrchestratorFlowsTest {

    private static final MongoServer MONGO = new MongoServer(new MemoryBackend());

    @DynamicPropertySource
    static void hosts(DynamicPropertyRegistry registry) throws SQLException, IOException {
        OracleStandIn.open(OracleStandIn.DATABASE);
        // Port 0 lets the system choose a free port; the URLs are built from the port actually
        // bound.
        String odm = "http://localhost:" + OdmStandIn.start(0).getAddress().getPort();
        registry.add("spring.datasource.url", () -> OracleStandIn.DATABASE);
        registry.add("spring.data.mongodb.uri", () -> MONGO.bindAndGetConnectionString() + "/cep");
        registry.add("odm.action-service-url", () -> odm + OdmStandIn.ACTION_PATH);
        registry.add("odm.action-organizer-service-url", () -> odm + OdmStandIn.ACTION_ORGANIZER_PATH);
    }

    // Reads published replies back into the model classes.
    private final ObjectMapper json = new ObjectMapper();

    @Autowired
    private MongoTemplate mongo;
    @Autowired
    private EmbeddedKafkaBroker broker;
    @Autowired
    private OdmConfiguration odmConfiguration;
    @Autowired
    private ICepKafkaLogService kafkaLogService;

    @Test
    void ruleFlowPublishesTheOdmResponseAndMarksTheRange() throws Exception {
        // Inserts readIds 100, 101 and 102; the end index is exclusive, matching the range in the
        // message.
        insertCustomers(100, 103);
        // Each message is a JSON string holding a customer object, not a nested object; see
        // customer.
        send("cep-reader", "{\"startIndex\":100,\"endIndex\":103,\"messages\":[" + customer(100) + "," + customer(101) + "," + customer(102) + "]}");

        // The marker picks this test's reply out of anything else on the topic.
        OdmResponse response = json.readValue(received("cep-rule-orchestrator", "\"startIndex\":100"), OdmResponse.class);
        assertThat(response.getEndIndex()).isEqualTo(103L);
        assertThat(response.getCepResponse().getProcessedReadIds()).containsExactlyInAnyOrder(100L, 101L, 102L);
        // Statuses are compared with Integer keys, which match because insertCustomers stores
        // readId as an int.
        await().atMost(Duration.ofSeconds(20)).until(() -> statuses("Cep_Customer", "orchestrator-status")
                .entrySet().containsAll(Map.of(100, "SUCCESS", 101, "SUCCESS", 102, "SUCCESS").entrySet()));
    }

    @Test
    void ruleFlowOdmErrorMarksTheRangeAndStoresTheOdmError() {
        insertCustomers(200, 202);
        // A single message with no readId; the ODM server answers it with a 400 error, and every
        // readId from 200 to 201 is marked FAIL.
        send("cep-reader", "{\"startIndex\":200,\"endIndex\":202,\"messages\":[\"{\\\"customerId\\\":7}\"]}");

        await().atMost(Duration.ofSeconds(20)).until(() -> statuses("Cep_Customer", "orchestrator-status")
                .entrySet().containsAll(Map.of(200, "FAIL", 201, "FAIL").entrySet()));
        Document error = odmError("RULE_ORC");
        assertThat(error.getString("exceptionType")).isEqualTo("ODM_ERROR");
        assertThat(error.get("errorDetail", Document.class)).containsEntry("code", 400).containsEntry("errorCode", "ODM-STAND-IN-400");
        // The range is stored as longs under Start_Index and End_Index.
        assertThat(error.get("errorAttrs", Document.class)).containsEntry("Start_Index", 200L).containsEntry("End_Index", 202L);
    }

    @Test
    void organizerFlowPublishesTheResponseAndMarksTheResponsibleActions() throws Exception {
        // Clears the collection and inserts two actions for responsible 42, returning their hex
        // ids for idList.
        List<String> ids = insertRawActions("Cep_Responsible_Raw_Actions", 2);
        send("cep-action-organizer", "{\"actions\":[{\"responsibleId\":42,\"groupActions\":{\"cepActions\":[{\"actionType\":\"MAIL\"}]}}],"
                + "\"idList\":[\"" + ids.get(0) + "\",\"" + ids.get(1) + "\"],\"isForResponsible\":true}");

        // The first id serves as the marker for this test's reply.
        CepActionOrganizerResponse response = json.readValue(received("cep-action-organizer-writer", ids.get(0)), CepActionOrganizerResponse.class);
        // The reply must echo idList in the same order.
        assertThat(response.getIdList()).isEqualTo(ids);
        assertThat(response.getIsForResponsible()).isTrue();
        assertThat(response.getActions().get(0).getResponsibleId()).isEqualTo(42L);
        // Both responsible actions must reach SUCCESS in organizer-orchestrator-status.
        await().atMost(Duration.ofSeconds(20)).until(() -> statuses("Cep_Responsible_Raw_Actions", "organizer-orchestrator-status")
                .values().stream().allMatch("SUCCESS"::equals));
    }

    @Test
    void organizerFlowWithOdmDownMarksTheCustomerActionsFailed() {
        // With isForResponsible false, the status is expected on Cep_Customer_Raw_Actions.
        List<String> ids = insertRawActions("Cep_Customer_Raw_Actions", 1);
        String url = odmConfiguration.getActionOrganizerServiceUrl();
        // Port 1 refuses the connection; the wait stays inside try so the broken URL is still set
        // when the listener handles the message, and finally restores it for other tests.
        odmConfiguration.setActionOrganizerServiceUrl("http://localhost:1/odm");
        try {
            send("cep-action-organizer", "{\"actions\":[{\"customerId\":5}],\"idList\":[\"" + ids.get(0) + "\"],\"isForResponsible\":false}");
            await().atMost(Duration.ofSeconds(20)).until(() -> statuses("Cep_Customer_Raw_Actions", "organizer-orchestrator-status")
                    .values().stream().allMatch("FAIL"::equals));
        } finally {
            odmConfiguration.setActionOrganizerServiceUrl(url);
        }
        Document error = odmError("ACTION_ORG");
        // A connection failure is stored as UNEXPECTED with the exception text, unlike the
        // ODM_ERROR of the rule test.
        assertThat(error.getString("exceptionType")).isEqualTo("UNEXPECTED");
        assertThat(error.getString("exceptionDetailMessage")).contains("ConnectException");
    }

    @Test
    void failedSendOfAnOrganizerResponseStoresTheKafkaError() {
        CepActionOrganizerResponse response = new CepActionOrganizerResponse();
        response.setIdList(List.of("a1", "a2"));
        ProducerRecord<String, CepActionOrganizerResponse> record = new ProducerRecord<>("cep-action-organizer-writer", response);
        // Calls the failure handler directly with a producer exception, so no Kafka send is
        // involved; the error must be written before the call returns, since it is read without
        // waiting.
        kafkaLogService.failForOrganizerResponseWriteQueu(new KafkaProducerException(record, "send failed", new IllegalStateException("timeout")));

        Document error = mongo.findOne(Query.query(Criteria.where("errorType").is("ACTION_ORGANIZER_ORCHESTRATOR")), Document.class, "Cep_Kafka_Error");
        // The id list is taken from the failed record's value.
        assertThat(error.getList("organizerIdList", String.class)).containsExactly("a1", "a2");
        assertThat(error.getString("topic")).isEqualTo("cep-action-organizer-writer");
    }

    private static String customer(int readId) {
        // Returns an escaped JSON string literal; for readId 100 it holds customerId 1100 and
        // readId 100.
        return "\"{\\\"customerId\\\":" + (1000 + readId) + ",\\\"readId\\\":" + readId + "}\"";
    }

    private void insertCustomers(int from, int to) {
        // from is inclusive and to exclusive, like the read-id ranges.
        for (int readId = from; readId < to; readId++) {
            // orchestrator-status starts as null, so a status seen later was set by the listener.
            mongo.insert(new Document("readId", readId).append("orchestrator-status", null), "Cep_Customer");
        }
    }

    private List<String> insertRawActions(String collection, int count) {
        // Removing first leaves only this call's documents, so statuses on this collection see no
        // earlier test's ids.
        mongo.remove(new Query(), collection);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ObjectId id = new ObjectId();
            mongo.insert(new Document("_id", id).append("responsibleId", 42L), collection);
            ids.add(id.toHexString());
        }
        return ids;
    }

    private Map<Object, Object> statuses(String collection, String field) {
        // Keys by readId or, when that field is absent, by _id; null statuses become the text
        // null. Duplicate keys would make toMap throw.
        return mongo.findAll(Document.class, collection).stream().collect(Collectors.toMap(
                document -> document.getOrDefault("readId", document.get("_id")), document -> String.valueOf(document.get(field))));
    }

    private Document odmError(String actionType) {
        // Waits up to 20 seconds for an ODM error of this action type, then reads one.
        await().atMost(Duration.ofSeconds(20)).until(() -> mongo.exists(Query.query(Criteria.where("actionType").is(actionType)), "Cep_Odm_Error"));
        return mongo.findOne(Query.query(Criteria.where("actionType").is(actionType)), Document.class, "Cep_Odm_Error");
    }

    private void send(String topic, String value) {
        // A new producer per call sends the value as a plain string, so listeners get exactly the
        // JSON text written in the test.
        new KafkaTemplate<>(new DefaultKafkaProducerFactory<>(KafkaTestUtils.producerProps(broker), new StringSerializer(), new StringSerializer()))
                .send(topic, value);
    }

    private String received(String topic, String marker) {
        // A group id unique to topic and marker, with the earliest offset reset that consumerProps
        // sets, makes the consumer read the topic from the start.
        Map<String, Object> props = KafkaTestUtils.consumerProps("test-" + topic + marker, "true", broker);
        try (Consumer<String, String> consumer = new DefaultKafkaConsumerFactory<>(props, new StringDeserializer(), new StringDeserializer()).createConsumer()) {
            // Subscribes and waits until the topic's partitions are assigned.
            broker.consumeFromAnEmbeddedTopic(consumer, topic);
            // Polls for up to one second at a time, for at most 30 seconds, and returns the first
            // value containing the marker; null keeps Awaitility polling.
            return await().atMost(Duration.ofSeconds(30)).until(() -> StreamSupport
                    .stream(KafkaTestUtils.getRecords(consumer, 1000).records(topic).spliterator(), false)
                    .map(record -> record.value()).filter(value -> value.contains(marker)).findFirst().orElse(null), value -> value != null);
        }
    }
}
