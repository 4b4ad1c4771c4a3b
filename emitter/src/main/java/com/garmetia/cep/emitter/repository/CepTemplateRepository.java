package com.garmetia.cep.emitter.repository;

import com.garmetia.db.oracle.model.CepTemplate;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * This class does CRUD operations for templates with JPA.
 */
@Repository
public interface CepTemplateRepository extends JpaRepository<CepTemplate, String> {
    /**
     * Finds the template by its code. The result is cached in "singleTemplate".
     *
     * @param templateCode The template code
     */
    @Cacheable(cacheNames = "singleTemplate", key = "#templateCode")
    CepTemplate findByTemplateCode(String templateCode);
}
