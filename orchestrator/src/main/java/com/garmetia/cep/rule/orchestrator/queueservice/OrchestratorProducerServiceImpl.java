/*
 * Publishes two kinds of results to Kafka: rule-engine (ODM) responses and action-organizer
 * responses, each through its own typed KafkaTemplate. Every send uses a fresh random key and
 * passes the returned future to KafkaMessageHandler, which reports the delivery outcome later. If
 * send throws at once, the message is wrapped in a KafkaProducerException and passed to the
 * matching failure method of ICepKafkaLogService, so both failure routes reach the same logging
 * service.
 */
package com.garmetia.cep.rule.orchestrator.queueservice;

import com.garmetia.cep.rule.odm.model.CepActionOrganizerResponse;
import com.garmetia.cep.rule.odm.model.OdmResponse;
import com.garmetia.cep.rule.orchestrator.queue.util.KafkaMessageHandler;
import com.garmetia.cep.rule.orchestrator.service.ICepKafkaLogService;

import java.util.UUID;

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
public class OrchestratorProducerServiceImpl implements OrchestratorProducerService {

    private static final Logger log = LoggerFactory.getLogger(OrchestratorProducerServiceImpl.class);

    @Autowired
    private KafkaTemplate<String, OdmResponse> kafkaTemplate;

    @Autowired
    private KafkaTemplate<String, CepActionOrganizerResponse> kafkaOrganizerTemplate;

    @Autowired
    private KafkaMessageHandler kafkaMessageHandler;

    @Autowired
    private ICepKafkaLogService cepKafkaLogService;

    @Override
    public void sendCepResponseToQueue(String topicName, OdmResponse message) {
        try {
            // A new random key for every message means no two records share a key, so Kafka keeps
            // no ordering between messages.
            ListenableFuture<SendResult<String, OdmResponse>> resultListenableFuture = kafkaTemplate.send(topicName, UUID.randomUUID().toString(), message);
            // This method returns as soon as the future is handed over and does not wait for the
            // broker's acknowledgement.
            kafkaMessageHandler.handleOnSuccessOrOnFailureCepResponseToWriteQuee(resultListenableFuture);
        } catch (Exception e) {
            // Only errors thrown synchronously by send land here. Broker failures arrive later in
            // the handler's onFailure. The refused record is handled as a failed delivery.
            log.error("[{}] throw error sending message to kafka. Exception message : {}", getClass().getSimpleName(), e.getMessage());
            e.printStackTrace();
            // The record built here has only topic and value, with no key or partition, so the
            // saved error shows a null partition. An exception thrown by the log service escapes
            // this catch to the caller.
            cepKafkaLogService.failForOdmRulesToWriteQuee(new KafkaProducerException(new ProducerRecord<>(topicName, message), e.getMessage(), e));
        }
    }

    @Override
    public void sendOrganizedResponseToWriterQueue(String topicName, CepActionOrganizerResponse message) {
        try {
            // As with the ODM path, each record gets a unique key, so no ordering is kept between
            // records.
            ListenableFuture<SendResult<String, CepActionOrganizerResponse>> resultListenableFuture = kafkaOrganizerTemplate.send(topicName, UUID.randomUUID().toString(), message);
            kafkaMessageHandler.handleOnSuccessOrOnFailureOrganizerResponseWriteQueu(resultListenableFuture);
        } catch (Exception e) {
            log.error("[{}] throw error sending message to kafka. Exception message : {}", getClass().getSimpleName(), e.getMessage());
            e.printStackTrace();
            // The log service reads the id list from this record's value and saves it with the
            // stack trace, without updating any Mongo status.
            cepKafkaLogService.failForOrganizerResponseWriteQueu(new KafkaProducerException(new ProducerRecord<>(topicName, message), e.getMessage(), e));
        }
    }
}
