/*
 * Spring Data Mongo repository for CepMongoOdmError documents with String ids.
 */
package com.garmetia.cep.rule.orchestrator.repository.mongo;

import com.garmetia.jforce.db.mongodb.model.CepMongoOdmError;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface CepMongoOdmErrorRepository extends MongoRepository<CepMongoOdmError, String> {
}
