package com.garmetia.cep.emitter.repository;

import com.garmetia.jforce.db.mongodb.model.CepEmitterError;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

/**
 * This class does CRUD operations with mongodb.
 */
@Repository
public interface CepEmitterErrorRepository extends MongoRepository<CepEmitterError, String> {
}
