/*
 * Runs the emitter against local database, MongoDB and CMP servers and checks what job passes
 * write back. Each test inserts pending actions into Cep_Final_Actions under its own customerId,
 * calls startProcessJob, then reads those actions back to check status, filled content and CMP
 * results. The context and its beans are shared by all tests, and no test clears a collection, so
 * distinct customerIds keep the tests apart and any changed endpoint is put back.
 */
package com.garmetia.cep.emitter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import cep.stubs.CmpStandIn;
import cep.stubs.OracleStandIn;
import com.garmetia.cep.emitter.job.EmitterJobConfiguration;
import com.garmetia.cep.emitter.notification.http.config.ServiceEndpointConfiguration;
import com.garmetia.cep.emitter.starter.CepEmitterServiceStarter;
import com.garmetia.db.oracle.enums.CepNotificationStatuEnum;
import com.garmetia.db.oracle.enums.CepOceanTaskStatuEnum;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.IOException;
import java.sql.SQLException;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The emitter as it starts, with H2 in Oracle mode, mongo-java-server and the CMP stand-in; each
 * test runs one pass of the job over the actions it puts in.
 */
@SpringBootTest(classes = CepEmitterServiceStarter.class)
@AutoConfigureMockMvc
class EmitterJobsTest {

    private static final MongoServer MONGO = new MongoServer(new MemoryBackend());

    @DynamicPropertySource
    static void hosts(DynamicPropertyRegistry registry) throws SQLException, IOException {
        OracleStandIn.open(OracleStandIn.DATABASE);
        // Port 0 lets the system pick a free port, so the real port is read back from the started
        // server's address.
        String cmp = "http://localhost:" + CmpStandIn.start(0).getAddress().getPort();
        registry.add("spring.datasource.url", () -> OracleStandIn.DATABASE);
        // The supplier binds the in-memory server and adds the cep database name to its connection
        // string.
        registry.add("spring.data.mongodb.uri", () -> MONGO.bindAndGetConnectionString() + "/cep");
        registry.add("cmp-crm-service-endpoint.sms-end-point", () -> cmp + CmpStandIn.SMS_PATH);
        registry.add("cmp-crm-service-endpoint.email-end-point", () -> cmp + CmpStandIn.EMAIL_PATH);
        registry.add("cmp-crm-service-endpoint.ocean-end-point", () -> cmp + CmpStandIn.OCEAN_PATH);
    }

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private MongoTemplate mongo;
    @Autowired
    private EmitterJobConfiguration emitterJob;
    @Autowired
    private ServiceEndpointConfiguration endpoints;
    @Autowired
    private MockMvc mockMvc;

    @BeforeEach
    void waitForTheScheduledRun() {
        // Waits until no job pass is running, so a pass already going cannot overlap the one the
        // test starts; the first check is made after half a second.
        await().pollDelay(Duration.ofMillis(500)).until(() -> !emitterJob.getEmitterService().isJobStarted());
    }

    @Test
    void sendsTemplateAndKeywordContentThroughCmp() {
        // The mail template has a subject keyword, a body keyword and a #table# slot; the $5 must
        // come through unchanged.
        jdbc.update("insert into CEP_TEMPLATE (TEMPLATE_CODE, SUBJECT, CONTENT) values (?, ?, ?)",
                "MAIL_1", "Policies of #name#", "<p>Dear #name#, $5 off</p>#table#");
        jdbc.update("insert into CEP_TEMPLATE (TEMPLATE_CODE, SUBJECT, CONTENT) values (?, ?, ?)", "SMS_1", "Hello", "Hi #name#");
        // The provider map gives one column named Policy with value P-1, which becomes the HTML
        // table checked below.
        insert(1, "MAIL", "TEMPLATE", "emailTemplateId", "MAIL_1", Map.of("name", "Ali"),
                Map.of("p1", List.of(new Document("columnName", "Policy").append("fieldValue", "P-1"))));
        insert(1, "SMS", "TEMPLATE", "smsTemplateId", "SMS_1", Map.of("name", "Ayse"), null);
        // The keyword appears twice, so both occurrences must be replaced: Code 42, 42.
        insert(1, "SMS", "DYNAMIC", "smsContent", "Code #code#, #code#", Map.of("code", "42"), null);
        insert(1, "OCEAN", null, "phoneNumber", "555", null, null);
        insert(1, "OCEAN", null, "phoneNumber", "556", null, null);
        emitterJob.startProcessJob();

        // The indexes below assume actions come back in insertion order: mail, two SMS, then two
        // OCEAN actions.
        List<CepMongoAction> actions = actions(1);
        assertThat(actions).allSatisfy(action -> assertThat(action.getNotificationStatu()).isEqualTo(CepNotificationStatuEnum.SENDED_SUCCESS));
        // Only the mail and SMS actions get a CMP record id; the OCEAN ones are checked through
        // task status and response message.
        assertThat(actions.subList(0, 3)).allSatisfy(action -> assertThat(action.getCmpRecordId()).isNotBlank());
        assertThat(actions.get(0).getEmailSubject()).isEqualTo("Policies of Ali");
        assertThat(actions.get(0).getEmailContent()).isEqualTo("<p>Dear Ali, $5 off</p><table><tr><th>Policy</th></tr><tr><td>P-1</td></tr></table>");
        assertThat(actions.get(1).getSmsContent()).isEqualTo("Hi Ayse");
        assertThat(actions.get(2).getSmsContent()).isEqualTo("Code 42, 42");
        assertThat(actions.get(3).getOceanTaskStatu()).isEqualTo(CepOceanTaskStatuEnum.SENDED_SUCCESS);
        // Each OCEAN response message must include that action's own requestId, so the two calls
        // cannot be mixed up.
        assertThat(actions.subList(3, 5)).allSatisfy(action -> assertThat(action.getOceanResponseMessage()).contains(action.getRequestId()));
    }

    @Test
    void sendsEveryPendingPageInOneRun() {
        // 500 pending actions for one customer must all be sent by a single startProcessJob call,
        // so the job has to keep reading until none is left pending.
        for (int i = 0; i < 500; i++) {
            insert(7, "SMS", "DYNAMIC", "smsContent", "Page text", null, null);
        }
        emitterJob.startProcessJob();

        assertThat(actions(7)).hasSize(500)
                .allSatisfy(action -> assertThat(action.getNotificationStatu()).isEqualTo(CepNotificationStatuEnum.SENDED_SUCCESS));
    }

    @Test
    void missingTemplateOrKeywordFailsTheActionAndStoresTheTemplateError() {
        // An unknown template code, and a dynamic text whose #missing# has no value in
        // reservedAttrs, each fail their action.
        insert(2, "SMS", "TEMPLATE", "smsTemplateId", "NO_SUCH_TEMPLATE", Map.of("name", "X"), null);
        insert(2, "MAIL", "DYNAMIC", "emailContent", "Hi #name# #missing#", Map.of("name", "Y"), null);
        emitterJob.startProcessJob();

        assertThat(actions(2)).allSatisfy(action -> assertThat(action.getNotificationStatu()).isEqualTo(CepNotificationStatuEnum.SENDED_FAIL));
        // Errors are linked to actions through actionId, and each of the two template error types
        // must appear once.
        assertThat(mongo.find(Query.query(Criteria.where("actionId").in(actions(2).stream().map(CepMongoAction::getId).toArray())),
                Document.class, "Cep_Emitter_Error")).extracting(error -> error.getString("templateErrorType"))
                .containsExactlyInAnyOrder("TEMPLATE_CODE_IS_NOT_VALID", "TEMPLATE_KEYWORD_NOT_FOUND");
    }

    @Test
    void cmpNotAnsweringFailsThatChannelAndStoresTheCmpError() {
        String url = endpoints.getSmsEndPoint();
        // Nothing listens on port 1, so the SMS call fails to connect; the finally block restores
        // the shared endpoint bean for later tests.
        endpoints.setSmsEndPoint("http://localhost:1/cmp/sms");
        try {
            insert(3, "SMS", "DYNAMIC", "smsContent", "Plain text", null, null);
            emitterJob.startProcessJob();
        } finally {
            endpoints.setSmsEndPoint(url);
        }
        assertThat(actions(3).get(0).getNotificationStatu()).isEqualTo(CepNotificationStatuEnum.SENDED_FAIL);
        // The CMP error is found by the URL it was sent to and must keep the channel and the
        // request body.
        Document error = mongo.findOne(Query.query(Criteria.where("serviceUrl").is("http://localhost:1/cmp/sms")), Document.class, "Cep_Emitter_Error");
        assertThat(error.getString("serviceType")).isEqualTo("SMS");
        assertThat(error.getString("requestBody")).contains("Plain text");
    }

    @Test
    void changedTemplateIsUsedOnlyAfterItsCacheIsCleaned() throws Exception {
        jdbc.update("insert into CEP_TEMPLATE (TEMPLATE_CODE, SUBJECT, CONTENT) values (?, ?, ?)", "SMS_C", "Subject", "First");
        insert(4, "SMS", "TEMPLATE", "smsTemplateId", "SMS_C", null, null);
        emitterJob.startProcessJob();
        // The update changes the database only; customer 5's action still gets First because the
        // template stays cached.
        jdbc.update("update CEP_TEMPLATE set CONTENT = 'Second' where TEMPLATE_CODE = 'SMS_C'");
        insert(5, "SMS", "TEMPLATE", "smsTemplateId", "SMS_C", null, null);
        emitterJob.startProcessJob();

        // This request clears the cached SMS_C template, so the next pass reads Second from the
        // database.
        mockMvc.perform(get("/cache/template/SMS_C")).andExpect(content().string("Template cache cleaned with template code SMS_C"));
        insert(6, "SMS", "TEMPLATE", "smsTemplateId", "SMS_C", null, null);
        emitterJob.startProcessJob();

        assertThat(actions(4).get(0).getSmsContent()).isEqualTo("First");
        assertThat(actions(5).get(0).getSmsContent()).isEqualTo("First");
        assertThat(actions(6).get(0).getSmsContent()).isEqualTo("Second");
    }

    /**
     * Writes one pending action straight into Cep_Final_Actions; field names the content or
     * template-id field for the action type and value fills it. Null maps are stored as explicit
     * null fields.
     */
    private void insert(long customerId, String actionType, String formatType, String field, String value,
                        Map<String, String> reservedAttrs, Map<String, List<Document>> providers) {
        // actionTime is one second in the past, before the moment startProcessJob is called.
        mongo.insert(new Document("customerId", customerId).append("actionType", actionType).append("formatType", formatType)
                .append(field, value).append("reservedAttrs", reservedAttrs).append("responsibleGroupedActionContentProviders", providers)
                .append("notificationStatu", "PENDING_TO_SEND").append("actionTime", new Date(System.currentTimeMillis() - 1000)),
                "Cep_Final_Actions");
    }

    private List<CepMongoAction> actions(long customerId) {
        // No collection is named, so it comes from CepMongoAction's mapping; the filter keeps each
        // test to its own customer's actions.
        return mongo.find(Query.query(Criteria.where("customerId").is(customerId)), CepMongoAction.class);
    }
}
