/*
 * Contract that receives the outcome of each Kafka send: the SendResult on success, the
 * KafkaProducerException on failure.
 */
package com.garmetia.cep.data.reader.service;

import com.garmetia.queue.model.CepKafkaModel;

import org.springframework.kafka.core.KafkaProducerException;
import org.springframework.kafka.support.SendResult;

public interface ICepKafkaLogService {
    void success(SendResult<String, CepKafkaModel> result);

    void fail(KafkaProducerException kafkaException);
}
