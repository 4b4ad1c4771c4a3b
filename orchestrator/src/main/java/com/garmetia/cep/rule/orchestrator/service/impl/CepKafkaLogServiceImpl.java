/*
 * Records the outcome of Kafka sends in Mongo. A successful ODM send marks the Cep_Customer
 * documents in its readId range with SUCCESS under the rule orchestrator field. A successful
 * organizer send marks its ids in the collection given by the caller. A failed ODM send marks the
 * range with the cepReaderError set of statuses and saves a CepKafkaError document. A failed
 * organizer send only saves the error document, which holds organizer ids instead of read ids.
 */
package com.garmetia.cep.rule.orchestrator.service.impl;

import com.garmetia.cep.rule.odm.model.CepActionOrganizerRequest;
import com.garmetia.cep.rule.odm.model.CepActionOrganizerResponse;
import com.garmetia.cep.rule.odm.model.CepResponse;
import com.garmetia.cep.rule.odm.model.OdmResponse;
import com.garmetia.cep.rule.orchestrator.repository.CepKafkaErrorRepository;
import com.garmetia.cep.rule.orchestrator.service.ICepKafkaLogService;
import com.garmetia.cep.rule.orchestrator.service.IMongoUtilService;
import com.garmetia.db.oracle.enums.KafkaErrorType;
import com.garmetia.db.oracle.enums.KafkaMultipleUpdateManager;
import com.garmetia.db.oracle.enums.KafkaRecordStatus;
import com.garmetia.db.oracle.enums.KafkaStatuField;
import com.garmetia.jforce.db.mongodb.model.CepKafkaError;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.core.KafkaProducerException;
import org.springframework.kafka.support.SendResult;
import org.springframework.stereotype.Service;

@Service
public class CepKafkaLogServiceImpl implements ICepKafkaLogService {
    private static final Logger log = LoggerFactory.getLogger(CepKafkaLogServiceImpl.class);
    @Autowired
    private IMongoUtilService mongoUtilService;

    @Autowired
    private CepKafkaErrorRepository cepErrorRepository;

    @Override
    public void successForOdmRulesToWriteQuee(SendResult<String, OdmResponse> result) {
        log.info(result.getProducerRecord().value().toString() + " success");
        OdmResponse odmModel = result.getProducerRecord().value();
        // startIndex is inclusive and endIndex exclusive, matching the range query in
        // updateReadStatu.
        mongoUtilService.updateReadStatu(KafkaStatuField.CEP_RULE_ORCHESTRATOR, odmModel.getStartIndex(), odmModel.getEndIndex(), KafkaRecordStatus.SUCCESS);
    }

    @Override
    public void failForOdmRulesToWriteQuee(KafkaProducerException kafkaException) {
        ProducerRecord<String, OdmResponse> failedProducerRecord = kafkaException.getFailedProducerRecord();
        OdmResponse odmModel = failedProducerRecord.value();
        // The status is updated before the error document is built, so if this call throws, no
        // error document is saved.
        mongoUtilService.updateReadStatu(KafkaMultipleUpdateManager.cepReaderError, odmModel.getStartIndex(), odmModel.getEndIndex());

        CepKafkaError kafkaError = new CepKafkaError();
        CepResponse cepResponse = failedProducerRecord.value().getCepResponse();
        Set<Long> readIdList = cepResponse.getProcessedReadIds();
        // Read ids come from the CepResponse's processed set and are copied to a list; the list
        // order follows the set's iteration order.
        kafkaError.setReadIdList(new ArrayList<>(readIdList));
        kafkaError.setErrorTime(Calendar.getInstance().getTime());
        kafkaError.setErrorType(KafkaErrorType.RULE_ORCHESTRATOR);
        kafkaError.setErrorDetail(getStackTrace(kafkaException));
        // ProducerRecord.partition() is null when the record was sent without an explicit
        // partition.
        kafkaError.setPartion(kafkaException.getFailedProducerRecord().partition());
        kafkaError.setTopic(kafkaException.getFailedProducerRecord().topic());
        cepErrorRepository.save(kafkaError);
    }

    /**
     * Renders the full printed trace, including causes, into a string for the errorDetail field.
     */
    public String getStackTrace(Exception ex) {
        StringWriter errors = new StringWriter();
        ex.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }

    @Override
    public void successForOrganizerResponseToWriteQueu(SendResult<String, CepActionOrganizerResponse> result, String collectionName) {
        log.info(result.getProducerRecord().value().toString() + " success");
        CepActionOrganizerResponse odmResponseModel = result.getProducerRecord().value();
        // The Mongo service converts the response's idList strings to ObjectIds; the caller
        // chooses the collection.
        mongoUtilService.updateActionOrganizerOrchestratorStatu(KafkaStatuField.CEP_ACTION_ORGANIZER_ORCHESTRATOR, odmResponseModel.getIdList(), KafkaRecordStatus.SUCCESS,collectionName);
    }

    @Override
    public void failForOrganizerResponseWriteQueu(KafkaProducerException kafkaException) {
        // This path makes no Mongo status update; it stores only an error document keyed by
        // organizer ids.
        ProducerRecord<String, CepActionOrganizerRequest> failedProducerRecord = kafkaException.getFailedProducerRecord();

        CepActionOrganizerRequest cepActionOrganizerRequest = failedProducerRecord.value();
        CepKafkaError kafkaError = new CepKafkaError();
        kafkaError.setOrganizerIdList(cepActionOrganizerRequest.getIdList());
        // The error time is the local clock at callback time, not the send time.
        kafkaError.setErrorTime(Calendar.getInstance().getTime());
        kafkaError.setErrorType(KafkaErrorType.ACTION_ORGANIZER_ORCHESTRATOR);
        kafkaError.setErrorDetail(getStackTrace(kafkaException));
        kafkaError.setPartion(kafkaException.getFailedProducerRecord().partition());
        kafkaError.setTopic(kafkaException.getFailedProducerRecord().topic());
        cepErrorRepository.save(kafkaError);
    }
}
