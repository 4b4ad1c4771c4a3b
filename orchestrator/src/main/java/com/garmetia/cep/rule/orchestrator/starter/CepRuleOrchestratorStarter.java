package com.garmetia.cep.rule.orchestrator.starter;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Default scanning would cover only this starter package, so the com.garmetia patterns widen
 * component, entity, JPA and Mongo repository scanning to sibling packages. Scheduled methods
 * anywhere scanned run because scheduling is enabled here.
 */
@SpringBootApplication
@ComponentScan(basePackages = {"com.garmetia.*"})
@EnableConfigurationProperties
@EntityScan(basePackages = {"com.garmetia.*"})
@EnableJpaRepositories(basePackages = {"com.garmetia.*"})
@EnableMongoRepositories(basePackages = {"com.garmetia.*"})
@EnableScheduling
public class CepRuleOrchestratorStarter {

    public static void main(String[] args) {
        SpringApplication.run(CepRuleOrchestratorStarter.class, args);
    }
}
