/*
 * Starts the emitter as a Spring Boot application. Components, JPA entities, JPA repositories and
 * MongoDB repositories are all found by scanning the com.garmetia packages, and asynchronous
 * methods and caching are switched on for the whole context.
 */
package com.garmetia.cep.emitter.starter;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.scheduling.annotation.EnableAsync;

@SpringBootApplication
@ComponentScan(basePackages = {"com.garmetia.*" })
@EnableAsync
@EnableCaching
@EnableJpaRepositories(basePackages = {"com.garmetia.*"})
@EnableMongoRepositories(basePackages = {"com.garmetia.*"})
@EntityScan(basePackages = {"com.garmetia.*"})
public class CepEmitterServiceStarter {

    public static void main(String[] args) {
        // Passes the command-line arguments to SpringApplication.run, which builds the context
        // from the annotations on this class.
        SpringApplication.run(CepEmitterServiceStarter.class, args);
    }
  
}
