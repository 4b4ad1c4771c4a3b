/*
 * Attaches completion callbacks to Kafka send futures, so each send's outcome is handed to the log
 * service. One method handles ODM rule results and the other handles organizer responses. Success
 * and failure both go to ICepKafkaLogService, which records status in Mongo. The callbacks run
 * when the send completes, not when the handler method returns, so callers must not assume the log
 * has been written on return.
 */
package com.garmetia.cep.rule.orchestrator.queue.util;

import com.garmetia.cep.rule.odm.model.CepActionOrganizerResponse;
import com.garmetia.cep.rule.odm.model.OdmResponse;
import com.garmetia.cep.rule.orchestrator.service.ICepKafkaLogService;

import org.springframework.kafka.core.KafkaProducerException;
import org.springframework.kafka.core.KafkaSendCallback;
import org.springframework.kafka.support.SendResult;
import org.springframework.stereotype.Service;
import org.springframework.util.concurrent.ListenableFuture;

@Service
public class KafkaMessageHandler {

    private final ICepKafkaLogService cepKafkaLogService;

    public KafkaMessageHandler(final ICepKafkaLogService cepKafkaLogService) {
        this.cepKafkaLogService = cepKafkaLogService;
    }

    /**
     * Registers the callback only; nothing is sent here. KafkaSendCallback routes a failure to the
     * KafkaProducerException overload, which carries the failed record that the log service reads.
     */
    public void handleOnSuccessOrOnFailureCepResponseToWriteQuee(ListenableFuture<SendResult<String, OdmResponse>> resultListenableFuture) {
        resultListenableFuture.addCallback(new KafkaSendCallback<String, OdmResponse>() {
            @Override
            public void onSuccess(SendResult<String, OdmResponse> result) {
                cepKafkaLogService.successForOdmRulesToWriteQuee(result);
            }

            @Override
            public void onFailure(KafkaProducerException ex) {
                cepKafkaLogService.failForOdmRulesToWriteQuee(ex);
            }
        });
    }

    public void handleOnSuccessOrOnFailureOrganizerResponseWriteQueu(ListenableFuture<SendResult<String, CepActionOrganizerResponse>> resultListenableFuture) {
        resultListenableFuture.addCallback(new KafkaSendCallback<String, CepActionOrganizerResponse>() {
            @Override
            public void onSuccess(SendResult<String, CepActionOrganizerResponse> result) {
                // Boolean.TRUE.equals treats a null flag like false, so a response without the
                // flag updates Cep_Customer_Raw_Actions.
                if (Boolean.TRUE.equals(result.getProducerRecord().value().getIsForResponsible())) {
                    cepKafkaLogService.successForOrganizerResponseToWriteQueu(result,"Cep_Responsible_Raw_Actions");
                } else {
                    cepKafkaLogService.successForOrganizerResponseToWriteQueu(result,"Cep_Customer_Raw_Actions");
                }
            }

            @Override
            public void onFailure(KafkaProducerException ex) {
                cepKafkaLogService.failForOrganizerResponseWriteQueu(ex);
            }
        });
    }
}
