/*
 * Attaches a callback to a send future so the eventual result is routed to ICepKafkaLogService: a
 * SendResult goes to success, a failure goes to fail with the KafkaProducerException that carries
 * the failed record. The callback runs when the future completes, usually after
 * handleOnSuccessOrOnFailure has returned, on the thread that completes it.
 */
package com.garmetia.cep.data.reader.queue.util;

import com.garmetia.cep.data.reader.service.ICepKafkaLogService;
import com.garmetia.queue.model.CepKafkaModel;

import org.springframework.kafka.core.KafkaProducerException;
import org.springframework.kafka.core.KafkaSendCallback;
import org.springframework.kafka.support.SendResult;
import org.springframework.stereotype.Service;
import org.springframework.util.concurrent.ListenableFuture;

@Service
public class KafkaMessageHandler {

    private final ICepKafkaLogService cepKafkaLogService;

    public void handleOnSuccessOrOnFailure(ListenableFuture<SendResult<String, CepKafkaModel>> resultListenableFuture) {
        // KafkaSendCallback delivers the failure already typed as KafkaProducerException, which is
        // the type the log service's fail method accepts.
        resultListenableFuture.addCallback(new KafkaSendCallback<String, CepKafkaModel>() {
            @Override
            public void onSuccess(SendResult<String, CepKafkaModel> result) {
                cepKafkaLogService.success(result);
            }

            @Override
            public void onFailure(KafkaProducerException ex) {
                cepKafkaLogService.fail(ex);
            }
        });
    }

    public KafkaMessageHandler(ICepKafkaLogService cepKafkaLogService) {
        this.cepKafkaLogService = cepKafkaLogService;
    }
}
