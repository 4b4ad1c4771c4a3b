/*
 * Spring Data MongoDB repository for CepKafkaError documents keyed by a String id, offering only
 * the inherited CRUD methods.
 */
package com.garmetia.cep.action.organizer.db.repository;

import com.garmetia.jforce.db.mongodb.model.CepKafkaError;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface CepKafkaErrorRepository extends MongoRepository<CepKafkaError, String> {
}
