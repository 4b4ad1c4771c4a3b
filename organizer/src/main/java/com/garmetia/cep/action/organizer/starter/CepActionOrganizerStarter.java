/*
 * Boots the action organizer as a Spring Boot application. It scans every package under
 * com.garmetia for components, JPA entities, JPA repositories and MongoDB repositories, binds
 * configuration properties and turns on scheduled tasks.
 */
package com.garmetia.cep.action.organizer.starter;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@ComponentScan(basePackages= {"com.garmetia.*"})
@EnableConfigurationProperties
@EntityScan(basePackages= {"com.garmetia.*"})
@EnableJpaRepositories(basePackages= {"com.garmetia.*"})
@EnableMongoRepositories(basePackages= {"com.garmetia.*"})
@EnableScheduling
public class CepActionOrganizerStarter {

	public static void main(String[] args) {
		// Builds and refreshes the Spring context with this class as the configuration source,
		// passing the command-line arguments through.
		SpringApplication.run(CepActionOrganizerStarter.class, args);
	}

}
