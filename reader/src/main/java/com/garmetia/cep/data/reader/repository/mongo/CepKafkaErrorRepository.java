/*
 * Spring Data MongoDB repository for CepKafkaError documents with String ids.
 */
package com.garmetia.cep.data.reader.repository.mongo;

import com.garmetia.jforce.db.mongodb.model.CepKafkaError;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface CepKafkaErrorRepository extends MongoRepository<CepKafkaError,String> {
}
