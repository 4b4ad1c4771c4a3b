/*
 * Spring Data Mongo repository that stores CepKafkaError documents, keyed by String id, for failed
 * Kafka sends.
 */
package com.garmetia.cep.rule.orchestrator.repository;

import com.garmetia.jforce.db.mongodb.model.CepKafkaError;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface CepKafkaErrorRepository extends MongoRepository<CepKafkaError, String> {

}
