/*
 * Publishes organizer requests to Kafka and routes each outcome to the Kafka log service. The send
 * starts on the injected template, and its future goes to KafkaMessageHandler, which records
 * success or failure once the broker answers. Exceptions thrown before a future exists are caught
 * here and recorded as failures in the same way, so callers never see them.
 */
package com.garmetia.cep.action.organizer.producer.service;

import com.garmetia.cep.action.organizer.queuutil.KafkaMessageHandler;
import com.garmetia.cep.action.organizer.service.ICepKafkaLogService;
import com.garmetia.cep.rule.odm.model.CepActionOrganizerRequest;

import java.util.UUID;

import lombok.RequiredArgsConstructor;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.core.KafkaProducerException;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.SendResult;
import org.springframework.stereotype.Service;
import org.springframework.util.concurrent.ListenableFuture;

@Service
@RequiredArgsConstructor
public class ActionOrganizerProducerServiceImpl implements ActionOrganizerProducerService {

    private static final Logger log = LoggerFactory.getLogger(ActionOrganizerProducerServiceImpl.class);

    @Autowired
    private KafkaTemplate<String, CepActionOrganizerRequest> kafkaTemplate;

    private final KafkaMessageHandler kafkaMessageHandler;

    private final ICepKafkaLogService cepKafkaLogService;

    @Override
    public void sendCepResponseToQueue(final String topicName, final CepActionOrganizerRequest message) {
        try {
            // Each record gets a fresh random UUID as its key, so successive requests are not tied
            // to one partition by a shared key.
            ListenableFuture<SendResult<String, CepActionOrganizerRequest>> resultListenableFuture = kafkaTemplate.send(topicName, UUID.randomUUID().toString(), message);
            // This only registers callbacks and returns at once without waiting for delivery.
            kafkaMessageHandler.handleOnSuccessOrOnFailure(resultListenableFuture);
        } catch (Exception e) {
            // A record the producer refused is stored as a failed send, as the callback does for a
            // failed delivery; the caller goes on with the next page.
            log.error("[{}] throw error sending message to kafka. Exception message : {}", getClass().getSimpleName(), e.getMessage());
            e.printStackTrace();
            // The wrapped ProducerRecord is built without a key, so it differs from the record the
            // template actually attempted.
            cepKafkaLogService.fail(new KafkaProducerException(new ProducerRecord<>(topicName, message), e.getMessage(), e));
        }
    }
}
