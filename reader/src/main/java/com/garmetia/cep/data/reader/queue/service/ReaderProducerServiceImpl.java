/*
 * Sends a CepKafkaModel to the given topic under a fresh random key and hands the returned future
 * to KafkaMessageHandler, which later reports the asynchronous outcome to ICepKafkaLogService.
 * Errors thrown synchronously by send are caught here and reported to the same service's fail
 * method, wrapped as a KafkaProducerException around a key-less record, so send errors do not
 * reach the caller.
 */
package com.garmetia.cep.data.reader.queue.service;

import com.garmetia.cep.data.reader.queue.util.KafkaMessageHandler;
import com.garmetia.cep.data.reader.service.ICepKafkaLogService;
import com.garmetia.queue.model.CepKafkaModel;

import java.util.UUID;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.core.KafkaProducerException;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.SendResult;
import org.springframework.stereotype.Service;
import org.springframework.util.concurrent.ListenableFuture;

@Service
public class ReaderProducerServiceImpl implements ReaderProducerService {

    private static final Logger log = LoggerFactory.getLogger(ReaderProducerServiceImpl.class);
    private final KafkaTemplate<String, CepKafkaModel> kafkaTemplate;
    private final KafkaMessageHandler kafkaMessageHandler;
    private final ICepKafkaLogService cepKafkaLogService;

    @Override
    public void sendOdmJsonToQueue(String topicName, CepKafkaModel message) {
        try {
            log.info("##Cep-reader gonderiliyor:{}", message);
            // A new random UUID key per message spreads records across partitions by key hash and
            // gives no ordering between messages.
            ListenableFuture<SendResult<String, CepKafkaModel>> resultListenableFuture = kafkaTemplate.send(topicName, UUID.randomUUID().toString(), message);
            kafkaMessageHandler.handleOnSuccessOrOnFailure(resultListenableFuture);
        } catch (Exception e) {
            log.info("##Cep-reader hata aldi:{}", message);
            e.printStackTrace();
            // A record the producer refused is handled as a failed delivery.
            cepKafkaLogService.fail(new KafkaProducerException(new ProducerRecord<>(topicName, message), e.getMessage(), e));
        }
    }

    public ReaderProducerServiceImpl(KafkaTemplate<String, CepKafkaModel> kafkaTemplate,
                                     KafkaMessageHandler kafkaMessageHandler,
                                     ICepKafkaLogService cepKafkaLogService) {
        this.kafkaTemplate = kafkaTemplate;
        this.kafkaMessageHandler = kafkaMessageHandler;
        this.cepKafkaLogService = cepKafkaLogService;
    }
}
