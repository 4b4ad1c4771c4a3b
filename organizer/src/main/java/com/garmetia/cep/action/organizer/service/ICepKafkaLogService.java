/*
 * Callbacks for a Kafka send of an organizer request: one handles the send result on success, the
 * other the producer exception on failure.
 */
package com.garmetia.cep.action.organizer.service;

import com.garmetia.cep.rule.odm.model.CepActionOrganizerRequest;

import org.springframework.kafka.core.KafkaProducerException;
import org.springframework.kafka.support.SendResult;

public interface ICepKafkaLogService {
	
	void success(SendResult<String, CepActionOrganizerRequest> result);
	
	void fail(KafkaProducerException kafkaException);

}
