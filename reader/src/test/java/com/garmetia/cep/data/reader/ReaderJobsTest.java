/*
 * Tests the reader end to end. Rows are put in CEP_ODM_JSON and a CEP_EXECUTION_LOG row for today
 * is inserted. The tests then wait for the scheduled job to set JSON_TO_MONGO_STATU, and check the
 * Cep_Customer documents, the batch published to cep-reader, the index and the stored Kafka
 * errors. Every test starts from empty tables and collections because of the per-test clean-up.
 * runReaderUntil holds the insert-then-poll step the job tests share. Other tests call the start
 * gate, the Kafka log service and the manager's main method directly.
 */
package com.garmetia.cep.data.reader;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import cep.stubs.OracleStandIn;
import com.garmetia.cep.data.reader.manager.OracleJsonDataReaderManager;
import com.garmetia.cep.data.reader.service.ICepKafkaLogService;
import com.garmetia.cep.data.reader.service.IEtlCheckerService;
import com.garmetia.cep.data.reader.starter.CepDataReaderServiceStarter;
import com.garmetia.queue.model.CepKafkaModel;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.sql.SQLException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.bson.Document;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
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
 * The reader as it starts: its scheduler, H2 in Oracle mode, mongo-java-server and an embedded
 * Kafka broker.
 */
@SpringBootTest(classes = CepDataReaderServiceStarter.class)
@ExtendWith(OutputCaptureExtension.class)
@EmbeddedKafka(topics = "cep-reader", bootstrapServersProperty = "kafka.bootstrap-address")
class ReaderJobsTest {

    /**
     * One in-memory Mongo server shared by every test in the class.
     */
    private static final MongoServer MONGO = new MongoServer(new MemoryBackend());

    @DynamicPropertySource
    static void hosts(DynamicPropertyRegistry registry) throws SQLException {
        OracleStandIn.open(OracleStandIn.DATABASE);
        registry.add("spring.datasource.url", () -> OracleStandIn.DATABASE);
        registry.add("spring.data.mongodb.uri", () -> MONGO.bindAndGetConnectionString() + "/cep");
    }

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private MongoTemplate mongo;
    @Autowired
    private IEtlCheckerService etlCheckerService;
    @Autowired
    private ICepKafkaLogService kafkaLogService;
    @Autowired
    private EmbeddedKafkaBroker broker;

    /**
     * Cep_Customer has its documents removed rather than being dropped, so the readIdIndex checked
     * at the end of the first test survives between tests. Dropping Cep_Kafka_Error lets error
     * tests read the first document as their own.
     */
    @BeforeEach
    void clean() {
        jdbc.update("delete from CEP_EXECUTION_LOG");
        jdbc.update("delete from CEP_ODM_JSON");
        mongo.remove(new Query(), "Cep_Customer");
        mongo.dropCollection("Cep_Kafka_Error");
    }

    @Test
    void readsEveryRowOnceTheEtlIsDoneAndPublishesTheBatches() {
        // Read ids 3, 4, 5, 7 and 8 leave a gap at 6. Customer numbers are 100 plus the read id,
        // so read id 7 gets customer 107.
        for (long readId : new long[] {3, 4, 5, 7, 8}) {
            jdbc.update("insert into CEP_ODM_JSON (READ_ID, CUSTOMER_NO, INSURER_JSON, INSURED_JSON) values (?, ?, ?, ?)",
                    readId, 100 + readId, "{\"name\":\"insurer" + readId + "\"}", "{\"age\":" + readId + "}");
        }
        // The condition must hold for a whole second. With no log row yet, the scheduler must not
        // copy anything into Mongo.
        await().during(Duration.ofSeconds(1)).until(() -> mongo.getCollection("Cep_Customer").countDocuments() == 0);

        // A row for today with the JSON step at T is what opens the gate.
        jdbc.update("insert into CEP_EXECUTION_LOG (PROCESS_DATE, JSON_PROCEDURE_STATU) values (current_timestamp, 'T')");
        await().atMost(Duration.ofSeconds(40)).until(() -> "T".equals(
                jdbc.queryForObject("select JSON_TO_MONGO_STATU from CEP_EXECUTION_LOG", String.class)));

        Map<String, Object> log = jdbc.queryForMap("select * from CEP_EXECUTION_LOG");
        assertThat(log.get("JSON_TO_MONGO_START_TIME")).isNotNull();
        assertThat(log.get("JSON_TO_MONGO_END_TIME")).isNotNull();
        assertThat(log.get("JSON_TO_MONGO_SYSTEM")).isNotNull();
        assertThat(etlCheckerService.canJobStart(false)).isFalse();

        List<Document> customers = mongo.findAll(Document.class, "Cep_Customer");
        // The read id goes through the JSON template as plain digits, so Document.parse stores
        // small values as Integer; that is why the expected values are int, not long.
        assertThat(customers).extracting(customer -> customer.get("readId")).containsExactlyInAnyOrder(3, 4, 5, 7, 8);
        Document customer = customers.stream().filter(c -> c.get("readId").equals(7)).findFirst().orElseThrow();
        assertThat(customer.get("customerId")).isEqualTo(107);
        // Insurer and insured JSON are placed unquoted in the template, so they come back as
        // nested documents, not strings.
        assertThat(customer.get("insurer", Document.class).getString("name")).isEqualTo("insurer7");
        assertThat(customer.get("insured", Document.class).get("age")).isEqualTo(7);
        assertThat(customer.getString("create-time")).isNotBlank();
        assertThat(customer).containsEntry("orchestrator-status", null).containsEntry("writer-status", null);
        // The reader status and its time are set by a later update over a read-id range, so this
        // is polled rather than checked once.
        await().atMost(Duration.ofSeconds(20)).until(() -> mongo.findAll(Document.class, "Cep_Customer").stream()
                .allMatch(c -> "SUCCESS".equals(c.get("reader-status")) && c.get("reader-status-update-time") != null));

        Map<String, Object> consumerProps = KafkaTestUtils.consumerProps("reader-test", "true", broker);
        try (Consumer<String, String> consumer = new DefaultKafkaConsumerFactory<>(consumerProps,
                new StringDeserializer(), new StringDeserializer()).createConsumer()) {
            broker.consumeFromAnEmbeddedTopic(consumer, "cep-reader");
            String published = KafkaTestUtils.getRecords(consumer).records("cep-reader").iterator().next().value();
            // The batch runs from the lowest read id, 3, to one past the highest: 8 + 1 = 9. This
            // matches the half-open [start, end) range the status update uses.
            assertThat(published).contains("\"startIndex\":3").contains("\"endIndex\":9").contains("insurer4").contains("insurer8");
        }

        assertThat(mongo.indexOps("Cep_Customer").getIndexInfo()).anyMatch(index -> index.getName().equals("readIdIndex"));
    }

    @Test
    void workersReadOnlyTheirOwnRangeWhenItIsWiderThanOneWindow() {
        // Read ids 1, 400 and 7600 lie far apart. Each must appear exactly once, so no worker may
        // skip a row or read one outside its own range.
        for (long readId : new long[] {1, 400, 7600}) {
            jdbc.update("insert into CEP_ODM_JSON (READ_ID, CUSTOMER_NO, INSURER_JSON, INSURED_JSON) values (?, ?, '{}', '{}')", readId, readId);
        }
        runReaderUntil("T");
        assertThat(mongo.findAll(Document.class, "Cep_Customer")).extracting(customer -> customer.get("readId"))
                .containsExactlyInAnyOrder(1, 400, 7600);
    }

    @Test
    void emptyTableFinishesTheJob() {
        // An empty source table still starts the job, records its start time and reaches T, with
        // no documents written.
        runReaderUntil("T");
        assertThat(jdbc.queryForMap("select * from CEP_EXECUTION_LOG").get("JSON_TO_MONGO_START_TIME")).isNotNull();
        assertThat(mongo.getCollection("Cep_Customer").countDocuments()).isZero();
    }

    @Test
    void failingWorkerLeavesTheJobUnfinished(CapturedOutput output) {
        // A null INSURED_JSON makes String.replace in MongoUtilServiceImpl.toJSON throw. The
        // exception reaches Spring's scheduler, which logs it, and the status stays C.
        jdbc.update("insert into CEP_ODM_JSON (READ_ID, CUSTOMER_NO, INSURER_JSON, INSURED_JSON) values (1, 1, '{}', null)");
        runReaderUntil("C");
        await().atMost(Duration.ofSeconds(40)).until(() -> output.getOut().contains("Unexpected error occurred in scheduled task"));
        assertThat(jdbc.queryForObject("select JSON_TO_MONGO_STATU from CEP_EXECUTION_LOG", String.class)).isEqualTo("C");
    }

    /**
     * Inserts today's row with the JSON step at T, then polls the status until it equals the
     * argument. queryForObject works because the per-test clean-up leaves just this row.
     */
    private void runReaderUntil(String statu) {
        jdbc.update("insert into CEP_EXECUTION_LOG (PROCESS_DATE, JSON_PROCEDURE_STATU) values (current_timestamp, 'T')");
        await().atMost(Duration.ofSeconds(40)).until(() -> statu.equals(
                jdbc.queryForObject("select JSON_TO_MONGO_STATU from CEP_EXECUTION_LOG", String.class)));
    }

    @Test
    void gateRefusesWithoutTodaysLogOrWhenTheStepIsNotStartable() {
        // Each of the four cases refuses: no row; a row for today whose JSON step is C; a finished
        // JSON step whose Mongo step is already C; and yesterday's row, one day earlier in Oracle
        // arithmetic.
        assertThat(etlCheckerService.canJobStart(false)).isFalse();
        jdbc.update("insert into CEP_EXECUTION_LOG (PROCESS_DATE, JSON_PROCEDURE_STATU) values (current_timestamp, 'C')");
        assertThat(etlCheckerService.canJobStart(false)).isFalse();
        jdbc.update("update CEP_EXECUTION_LOG set JSON_PROCEDURE_STATU = 'T', JSON_TO_MONGO_STATU = 'C'");
        assertThat(etlCheckerService.canJobStart(false)).isFalse();
        jdbc.update("update CEP_EXECUTION_LOG set PROCESS_DATE = current_timestamp - 1, JSON_TO_MONGO_STATU = null");
        assertThat(etlCheckerService.canJobStart(false)).isFalse();
    }

    @Test
    void mainPrintsTheSevenPagesOfSplitRows(CapturedOutput output) {
        OracleJsonDataReaderManager.main(new String[0]);
        // split with limit -1 keeps empty pieces, so 7 pieces mean the Total Count:0 line appears
        // exactly 6 times.
        assertThat(output.getOut().split("Start Index:1,End Index:1,Total Count:0", -1)).hasSize(7);
        assertThat(output.getOut()).contains("Start Index:1,End Index:6,Total Count:5");
    }

    @Test
    void failedSendMarksTheRangeAndStoresTheError() {
        for (long readId = 10; readId < 13; readId++) {
            // These read ids are stored as Long, so the map keys below are compared as Long
            // values.
            mongo.insert(new Document("readId", readId).append("reader-status", null), "Cep_Customer");
        }
        // The record covers read ids 10 to 12.
        ProducerRecord<String, CepKafkaModel> record = new ProducerRecord<>("cep-reader", "key", new CepKafkaModel(10L, 12L, List.of()));
        kafkaLogService.fail(new KafkaProducerException(record, "broker down", new IllegalStateException("no leader")));

        // String.valueOf turns a null status into "null", because Collectors.toMap throws on null
        // values. Only 10 and 11 are marked FAIL: the end index is exclusive here too.
        assertThat(mongo.findAll(Document.class, "Cep_Customer").stream()
                .collect(Collectors.toMap(c -> c.get("readId"), c -> String.valueOf(c.get("reader-status")))))
                .containsEntry(10L, "FAIL").containsEntry(11L, "FAIL").containsEntry(12L, "null");
        Document error = mongo.findAll(Document.class, "Cep_Kafka_Error").get(0);
        // The stored error keeps the record's own bounds, 10 and 12, together with the topic and
        // the READER type.
        assertThat(error).containsEntry("startIndex", 10L).containsEntry("endIndex", 12L)
                .containsEntry("topic", "cep-reader").containsEntry("errorType", "READER");
        assertThat(error.getString("errorDetail")).contains("no leader");
    }
}
