/*
 * Starts the reader service as a Spring Boot application and widens entity, component, JPA
 * repository and MongoDB repository scanning to packages under com.garmetia. It also turns on
 * transaction management, @Async execution and @Scheduled tasks.
 */
package com.garmetia.cep.data.reader.starter;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Without these explicit base packages, scanning would begin only at this starter's own package
 * and miss sibling packages such as the REST service.
 */
@SpringBootApplication
@EntityScan(basePackages = "com.garmetia.*")
@ComponentScan(basePackages = "com.garmetia.*")
@EnableJpaRepositories(basePackages = "com.garmetia.*")
@EnableTransactionManagement
@EnableAsync
@EnableScheduling
@EnableMongoRepositories(basePackages = "com.garmetia.*")
public class CepDataReaderServiceStarter {

    /**
     * The arguments are handed to Spring, which can read them as property overrides.
     */
    public static void main(String[] args) {
        SpringApplication.run(CepDataReaderServiceStarter.class, args);
    }
}
