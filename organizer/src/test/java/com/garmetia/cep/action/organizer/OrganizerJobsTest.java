/*
 * Tests the organizer end to end and in parts. The main test seeds raw customer and responsible
 * actions in Mongo and a CEP_EXECUTION_LOG row. It then waits for the scheduled job to mark that
 * row finished, and checks what reached the cep-action-organizer topic and the reader statuses
 * left in Mongo. The other tests call the reader manager, the producer service, the Kafka log
 * service and the start gate directly. All tests share one Spring context, one set of tables and
 * one Mongo database. So every test that reads CEP_EXECUTION_LOG first deletes its rows.
 */
package com.garmetia.cep.action.organizer;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.awaitility.Awaitility.await;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.reset;

import cep.stubs.OracleStandIn;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garmetia.cep.action.organizer.producer.service.ActionOrganizerProducerService;
import com.garmetia.cep.action.organizer.reader.manager.MongoActionsReaderManager;
import com.garmetia.cep.action.organizer.service.ICepKafkaLogService;
import com.garmetia.cep.action.organizer.service.IMongoUtilService;
import com.garmetia.cep.action.organizer.service.IRawActionsCheckerService;
import com.garmetia.cep.action.organizer.starter.CepActionOrganizerStarter;
import com.garmetia.cep.rule.odm.model.CepActionOrganizerRequest;
import com.garmetia.cep.rule.odm.model.DtoCepMongoResponseAction;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.bson.Document;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.core.KafkaProducerException;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.kafka.test.utils.KafkaTestUtils;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The organizer as it starts: its scheduler, H2 in Oracle mode, mongo-java-server and an embedded
 * Kafka broker.
 */
@SpringBootTest(classes = CepActionOrganizerStarter.class)
@EmbeddedKafka(topics = "cep-action-organizer", bootstrapServersProperty = "kafka.bootstrap-address")
class OrganizerJobsTest {

    /**
     * Static, so one in-memory Mongo server serves every test in the class; its connection string
     * is bound only when the property supplier is first read.
     */
    private static final MongoServer MONGO = new MongoServer(new MemoryBackend());

    /**
     * Runs before the context starts, so the datasource and Mongo URIs exist when the application
     * beans are created.
     */
    @DynamicPropertySource
    static void hosts(DynamicPropertyRegistry registry) throws SQLException {
        OracleStandIn.open(OracleStandIn.DATABASE);
        registry.add("spring.datasource.url", () -> OracleStandIn.DATABASE);
        // Appending /cep makes every collection the tests and the application touch live in the
        // same cep database.
        registry.add("spring.data.mongodb.uri", () -> MONGO.bindAndGetConnectionString() + "/cep");
    }

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private MongoTemplate mongo;
    @Autowired
    private IRawActionsCheckerService rawActionsCheckerService;
    @Autowired
    private ICepKafkaLogService kafkaLogService;
    @Autowired
    private EmbeddedKafkaBroker broker;
    /**
     * A spy keeps the real bean's behaviour for the application and the tests, but lets one test
     * make a single method throw. Spring resets it after each test by default.
     */
    @SpyBean
    private IMongoUtilService mongoUtilService;
    @Autowired
    private MongoActionsReaderManager readerManager;
    @Autowired
    private ActionOrganizerProducerService producerService;

    @Test
    void sendsEveryCustomerOnceAndOneRequestPerResponsibleOnceTheRuleStepIsDone() throws Exception {
        // Fifty-seven customers are more than the 50-document page queried at the end, so that
        // check proves the total counts past the first page.
        for (long customerId = 0; customerId < 57; customerId++) {
            mongo.insert(new Document("customerId", customerId).append("customerActions", List.of(new Document("actionType", "SMS"))),
                    "Cep_Customer_Raw_Actions");
        }
        mongo.insert(new Document("customerId", 56L).append("actionType", "MAIL").append("actionTime", new Date())
                .append("notificationStatu", "SENDED_SUCCESS").append("emailContent", "not history"), "Cep_Final_Actions");
        // Responsible 7 has two raw documents and responsible 8 has one, so grouping by
        // responsible should yield two requests with id lists of sizes 2 and 1.
        for (long responsibleId : new long[] {7, 7, 8}) {
            mongo.insert(new Document("responsibleId", responsibleId).append("actionType", "MAIL"), "Cep_Responsible_Raw_Actions");
        }
        // queryForObject needs exactly one row, so the table is emptied before the single row with
        // a finished rule step is inserted; that row is what lets the scheduled job start.
        jdbc.update("delete from CEP_EXECUTION_LOG");
        jdbc.update("insert into CEP_EXECUTION_LOG (PROCESS_DATE, RULE_ORCHESTRATOR_STATU) values (current_timestamp, 'T')");

        // Polls until the organizer's own status column reads T. The 60-second limit has to cover
        // the scheduler's delay as well as the run.
        await().atMost(Duration.ofSeconds(60)).until(() -> "T".equals(
                jdbc.queryForObject("select ACTION_ORGANIZER_STATU from CEP_EXECUTION_LOG", String.class)));
        Map<String, Object> log = jdbc.queryForMap("select * from CEP_EXECUTION_LOG");
        assertThat(log.get("ACTION_ORGANIZER_START_TIME")).isNotNull();
        assertThat(log.get("ACTION_ORGANIZER_END_TIME")).isNotNull();

        List<CepActionOrganizerRequest> requests = new ArrayList<>();
        // These properties read the topic from the earliest offset, so records published before
        // this consumer subscribed are still returned.
        Map<String, Object> consumerProps = KafkaTestUtils.consumerProps("organizer-test", "true", broker);
        try (Consumer<String, String> consumer = new DefaultKafkaConsumerFactory<>(consumerProps,
                new StringDeserializer(), new StringDeserializer()).createConsumer()) {
            broker.consumeFromAnEmbeddedTopic(consumer, "cep-action-organizer");
            for (ConsumerRecord<String, String> record : KafkaTestUtils.getRecords(consumer)) {
                requests.add(new ObjectMapper().readValue(record.value(), CepActionOrganizerRequest.class));
            }
        }
        List<DtoCepMongoResponseAction> customers = new ArrayList<>();
        List<DtoCepMongoResponseAction> responsibles = new ArrayList<>();
        // Each request goes to one list by its responsible flag, and all of its actions go with
        // it.
        requests.forEach(request -> (request.getIsForResponsible() ? responsibles : customers).addAll(request.getActions()));

        // Every one of the 57 seeded customers must arrive exactly once across all customer
        // requests, whatever way they were split into messages.
        assertThat(customers).extracting(DtoCepMongoResponseAction::getCustomerId).doesNotHaveDuplicates().hasSize(57);
        DtoCepMongoResponseAction last = customers.stream().filter(customer -> customer.getCustomerId() == 56L).findFirst().orElseThrow();
        assertThat(last.getActionHistory()).singleElement().satisfies(history -> assertThat(history.getActionType()).hasToString("MAIL"));
        assertThat(responsibles).extracting(DtoCepMongoResponseAction::getResponsibleId).containsExactlyInAnyOrder(7L, 8L);
        // One request per responsible: the two raw documents of responsible 7 share one request,
        // so its id list has 2 entries, and responsible 8's has 1.
        assertThat(requests).filteredOn(CepActionOrganizerRequest::getIsForResponsible)
                .extracting(request -> request.getIdList().size()).containsExactlyInAnyOrder(2, 1);

        // The reader statuses may be written after the send, so both raw collections are polled
        // until every document is SUCCESS.
        await().atMost(Duration.ofSeconds(20)).until(() -> mongo.findAll(Document.class, "Cep_Customer_Raw_Actions").stream()
                .allMatch(document -> "SUCCESS".equals(document.get("organizer-reader-status"))));
        await().atMost(Duration.ofSeconds(20)).until(() -> mongo.findAll(Document.class, "Cep_Responsible_Raw_Actions").stream()
                .allMatch(document -> "SUCCESS".equals(document.get("organizer-reader-status"))));
        // Once the run is finished, the gate refuses a second start for the same log row.
        assertThat(rawActionsCheckerService.canJobStart(false)).isFalse();
        assertThat(mongoUtilService.findCustomerResponsesByPage(PageRequest.of(0, 50)).getTotalElements()).isEqualTo(57);
    }

    @Test
    void failedCountLetsTheNextRunStart() {
        // With both raw collections gone, the second execute has nothing to read and can reach its
        // finishing step. The row starts with organizer status C.
        mongo.dropCollection("Cep_Customer_Raw_Actions");
        mongo.dropCollection("Cep_Responsible_Raw_Actions");
        jdbc.update("delete from CEP_EXECUTION_LOG");
        jdbc.update("insert into CEP_EXECUTION_LOG (PROCESS_DATE, RULE_ORCHESTRATOR_STATU, ACTION_ORGANIZER_STATU) values (current_timestamp, 'T', 'C')");
        // Only countDocuments fails, so the test shows that an exception from the count leaves
        // execute and reaches the caller unchanged.
        doThrow(new IllegalStateException("mongo down")).when(mongoUtilService).countDocuments(any(), any());
        assertThatThrownBy(readerManager::execute).hasMessage("mongo down");

        // Restores the real count. Without this, the second execute would throw again, and the
        // test could not show that the earlier failure leaves the row startable and lets the run
        // end with T.
        reset(mongoUtilService);
        readerManager.execute();
        assertThat(jdbc.queryForObject("select ACTION_ORGANIZER_STATU from CEP_EXECUTION_LOG", String.class)).isEqualTo("T");
    }

    @Test
    void requestTheProducerRefusesIsStoredAsAFailedSend() {
        DtoCepMongoResponseAction action = new DtoCepMongoResponseAction();
        // An 11,000,000-character id makes the serialized record far larger than Kafka's default 1
        // MB producer request limit, so the send fails with RecordTooLargeException.
        action.setId("x".repeat(11_000_000));
        CepActionOrganizerRequest request = new CepActionOrganizerRequest();
        request.setActions(List.of(action));
        request.setIdList(List.of("big"));
        // The assertion below does not wait, so the error document must already be stored when
        // this call returns.
        producerService.sendCepResponseToQueue("cep-action-organizer", request);

        // findAllAndRemove empties Cep_Kafka_Error as it reads. The id list in the stored error is
        // the request's idList.
        assertThat(mongo.findAllAndRemove(new Query(), Document.class, "Cep_Kafka_Error")).singleElement()
                .satisfies(error -> assertThat(error.getList("organizerIdList", String.class)).containsExactly("big"))
                .satisfies(error -> assertThat(error.getString("errorDetail")).contains("RecordTooLargeException"));
    }

    @Test
    void gateRefusesWithoutTodaysLogOrWhenTheRuleStepIsNotDone() {
        jdbc.update("delete from CEP_EXECUTION_LOG");
        // With no row at all, the gate refuses.
        assertThat(rawActionsCheckerService.canJobStart(false)).isFalse();
        jdbc.update("insert into CEP_EXECUTION_LOG (PROCESS_DATE, RULE_ORCHESTRATOR_STATU) values (current_timestamp, 'C')");
        // A row for today whose rule step is C still refuses.
        assertThat(rawActionsCheckerService.canJobStart(false)).isFalse();
        // In Oracle date arithmetic, current_timestamp - 1 is one day earlier. So a finished rule
        // step on yesterday's row does not open today's gate.
        jdbc.update("update CEP_EXECUTION_LOG set PROCESS_DATE = current_timestamp - 1, RULE_ORCHESTRATOR_STATU = 'T'");
        assertThat(rawActionsCheckerService.canJobStart(false)).isFalse();
    }

    @Test
    void failedSendStoresTheKafkaErrorWithTheIds() {
        CepActionOrganizerRequest request = new CepActionOrganizerRequest();
        request.setIdList(List.of("id1", "id2"));
        // Calls the failure handler directly with a producer exception whose record value is the
        // request, so no broker is involved.
        kafkaLogService.fail(new KafkaProducerException(new ProducerRecord<>("cep-action-organizer", request), "send failed",
                new IllegalStateException("timeout")));

        // Reads only the first document. The error type, the topic taken from the record and the
        // cause's message must all be in it.
        Document error = mongo.findAll(Document.class, "Cep_Kafka_Error").get(0);
        assertThat(error.getList("organizerIdList", String.class)).containsExactly("id1", "id2");
        assertThat(error).containsEntry("errorType", "ACTION_ORGANIZER").containsEntry("topic", "cep-action-organizer");
        assertThat(error.getString("errorDetail")).contains("timeout");
    }
}
