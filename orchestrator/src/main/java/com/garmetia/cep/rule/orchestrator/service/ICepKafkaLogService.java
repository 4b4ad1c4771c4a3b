/*
 * Contract for recording the result of Kafka sends: one success method and one failure method for
 * ODM rule results, and the same pair for organizer responses.
 */
package com.garmetia.cep.rule.orchestrator.service;

import com.garmetia.cep.rule.odm.model.CepActionOrganizerResponse;
import com.garmetia.cep.rule.odm.model.OdmResponse;

import org.springframework.kafka.core.KafkaProducerException;
import org.springframework.kafka.support.SendResult;

public interface ICepKafkaLogService {

    void successForOdmRulesToWriteQuee(SendResult<String, OdmResponse> result);

    void failForOdmRulesToWriteQuee(KafkaProducerException kafkaException);

    /**
     * collectionName names the Mongo collection whose documents are marked.
     */
    void successForOrganizerResponseToWriteQueu(SendResult<String, CepActionOrganizerResponse> result, String collectionName);

    void failForOrganizerResponseWriteQueu(KafkaProducerException kafkaException);
}
