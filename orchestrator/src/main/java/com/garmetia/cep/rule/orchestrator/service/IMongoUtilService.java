/*
 * Status-update contract over Mongo documents; each method returns the number of documents
 * changed.
 */
package com.garmetia.cep.rule.orchestrator.service;

import com.garmetia.db.oracle.enums.KafkaMultipleUpdateManager;
import com.garmetia.db.oracle.enums.KafkaRecordStatus;
import com.garmetia.db.oracle.enums.KafkaStatuField;

import java.util.List;

public interface IMongoUtilService {
    long updateReadStatu(KafkaStatuField statuField, Long startIndex, Long endIndex, KafkaRecordStatus kafkaStatus);
    /**
     * Overload that applies every status field in the manager in one update, instead of a single
     * field and status.
     */
    long updateReadStatu(KafkaMultipleUpdateManager updateManager, Long startIndex, Long endIndex);
    long updateActionOrganizerOrchestratorStatu(KafkaStatuField statuField, List<String> idList, KafkaRecordStatus kafkaStatus, String collectionName);
}
