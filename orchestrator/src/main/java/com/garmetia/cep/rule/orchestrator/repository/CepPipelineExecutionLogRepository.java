/*
 * JPA repository for CepPipelineExecutionLog rows.
 */
package com.garmetia.cep.rule.orchestrator.repository;

import com.garmetia.db.oracle.model.CepPipelineExecutionLog;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CepPipelineExecutionLogRepository extends JpaRepository<CepPipelineExecutionLog, Long> {

    /**
     * Returns the row with the latest processDate, or null when there are no rows.
     */
    CepPipelineExecutionLog findFirstByOrderByProcessDateDesc();
}
