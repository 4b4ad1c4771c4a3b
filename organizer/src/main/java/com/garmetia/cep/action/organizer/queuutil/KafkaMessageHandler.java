/*
 * Attaches completion callbacks to a pending Kafka send so that each outcome is recorded through
 * ICepKafkaLogService. A delivered record goes to success, and a failed one goes to fail.
 */
package com.garmetia.cep.action.organizer.queuutil;

import com.garmetia.cep.action.organizer.service.ICepKafkaLogService;
import com.garmetia.cep.rule.odm.model.CepActionOrganizerRequest;

import lombok.RequiredArgsConstructor;
import org.springframework.kafka.core.KafkaProducerException;
import org.springframework.kafka.core.KafkaSendCallback;
import org.springframework.kafka.support.SendResult;
import org.springframework.stereotype.Service;
import org.springframework.util.concurrent.ListenableFuture;

@Service
@RequiredArgsConstructor
public class KafkaMessageHandler {

    private final ICepKafkaLogService cepKafkaLogService;


    public void handleOnSuccessOrOnFailure(ListenableFuture<SendResult<String, CepActionOrganizerRequest>> resultListenableFuture) {
        // The callbacks may run later on another thread, once the send completes or times out,
        // rather than inside this method.
        resultListenableFuture.addCallback(new KafkaSendCallback<String, CepActionOrganizerRequest>() {

            @Override
            public void onSuccess(SendResult<String, CepActionOrganizerRequest> result) {
                cepKafkaLogService.success(result);
            }

            @Override
            public void onFailure(KafkaProducerException ex) {
                cepKafkaLogService.fail(ex);
            }
        });
    }

}
