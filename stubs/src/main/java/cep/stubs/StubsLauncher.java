/*
 * Stand-in launcher, not product code: starts on localhost the hosts that the four services need
 * here, and keeps them until stopped. Kafka is the real broker of spring-kafka-test, MongoDB is
 * mongo-java-server (memory backend), Oracle is H2 (the services connect in MODE=Oracle), ODM and
 * CMP are the small stand-ins beside this file.
 */
package cep.stubs;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import org.h2.tools.Server;
import org.springframework.kafka.test.EmbeddedKafkaBroker;

public final class StubsLauncher {

    private StubsLauncher() {
    }

    public static void main(String[] args) throws Exception {
        EmbeddedKafkaBroker kafka = new EmbeddedKafkaBroker(1, false, 1,
                "cep-reader", "cep-rule-orchestrator", "cep-action-organizer", "cep-action-organizer-writer")
                .kafkaPorts(9092);
        kafka.afterPropertiesSet();
        MongoServer mongo = new MongoServer(new MemoryBackend());
        mongo.bind("localhost", 27017);
        OracleStandIn.open(OracleStandIn.DATABASE);
        Server h2 = Server.createTcpServer("-tcpPort", "1521", "-ifNotExists").start();
        OdmStandIn.start(8090);
        CmpStandIn.start(8091);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            h2.stop();
            mongo.shutdown();
            kafka.destroy();
        }));
        System.out.println("Stubs started: Kafka localhost:9092, MongoDB localhost:27017, H2 localhost:1521,"
                + " ODM localhost:8090, CMP localhost:8091");
        Thread.currentThread().join();
    }
}
