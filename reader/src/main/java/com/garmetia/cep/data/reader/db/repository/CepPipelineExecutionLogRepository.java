/*
 * Spring Data JPA repository giving the standard CRUD methods for CepPipelineExecutionLog rows
 * keyed by Long.
 */
package com.garmetia.cep.data.reader.db.repository;

import com.garmetia.db.oracle.model.CepPipelineExecutionLog;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CepPipelineExecutionLogRepository extends JpaRepository<CepPipelineExecutionLog, Long> {

}
