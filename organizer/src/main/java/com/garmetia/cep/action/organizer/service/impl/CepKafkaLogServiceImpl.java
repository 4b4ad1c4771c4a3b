/*
 * Handles the outcome of sending an organizer request to Kafka. On success it marks every id in
 * the request as SUCCESS in the reader status field of either the responsible or the customer raw
 * actions collection, chosen by the request's responsible flag. On failure it stores an error
 * record holding the ids, time, error type, full stack trace, partition and topic of the failed
 * record. Mongo access goes through IMongoUtilService and the error store through
 * CepKafkaErrorRepository.
 */
package com.garmetia.cep.action.organizer.service.impl;

import com.garmetia.cep.action.organizer.db.repository.CepKafkaErrorRepository;
import com.garmetia.cep.action.organizer.service.ICepKafkaLogService;
import com.garmetia.cep.action.organizer.service.IMongoUtilService;
import com.garmetia.cep.rule.odm.model.CepActionOrganizerRequest;
import com.garmetia.db.oracle.enums.KafkaErrorType;
import com.garmetia.db.oracle.enums.KafkaRecordStatus;
import com.garmetia.db.oracle.enums.KafkaStatuField;
import com.garmetia.jforce.db.mongodb.model.CepKafkaError;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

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
	private CepKafkaErrorRepository cepErrorRepository;
	
	@Autowired
	IMongoUtilService mongoUtilService;
	
	
	
    @Override
    public void success(SendResult<String, CepActionOrganizerRequest> result) {
        log.info(result.getProducerRecord().value().toString() + " success");
        CepActionOrganizerRequest cepActionOrganizerRequest = result.getProducerRecord().value();
        // Boolean.TRUE.equals treats a null flag like false, so such a request updates the
        // customer collection.
        if(Boolean.TRUE.equals(result.getProducerRecord().value().getIsForResponsible())) {
        	mongoUtilService.updateActionOrganizerReadStatu(KafkaStatuField.CEP_ACTION_ORGANIZER_READER,cepActionOrganizerRequest.getIdList(), KafkaRecordStatus.SUCCESS, "Cep_Responsible_Raw_Actions");
        }
        else {
        	mongoUtilService.updateActionOrganizerReadStatu(KafkaStatuField.CEP_ACTION_ORGANIZER_READER,cepActionOrganizerRequest.getIdList(), KafkaRecordStatus.SUCCESS, "Cep_Customer_Raw_Actions");
        }
    }

    /**
     * Only the error record is written here; no status update is made on the raw action documents.
     */
    @Override
    public void fail(KafkaProducerException kafkaException) {
    	 ProducerRecord<String, CepActionOrganizerRequest> failedProducerRecord = kafkaException.getFailedProducerRecord();
    	 
    	 CepActionOrganizerRequest cepActionOrganizerRequest = failedProducerRecord.value();
    	 
    	 CepKafkaError kafkaError = new CepKafkaError();
    	 kafkaError.setOrganizerIdList(cepActionOrganizerRequest.getIdList());
    	 kafkaError.setErrorTime(Calendar.getInstance().getTime());
    	 kafkaError.setErrorType(KafkaErrorType.ACTION_ORGANIZER);
    	 kafkaError.setErrorDetail(getStackTrace(kafkaException));
    	 // partition() on the Kafka ProducerRecord is null when the record was sent without an
    	 // explicit partition.
    	 kafkaError.setPartion(kafkaException.getFailedProducerRecord().partition());
    	 kafkaError.setTopic(kafkaException.getFailedProducerRecord().topic());
    	 
    	 cepErrorRepository.save(kafkaError);
    	 
    	 
    }
    
    /**
     * Prints the full trace, including its chained causes, into an in-memory buffer and returns
     * the text, which fail stores as the error detail.
     */
    public String getStackTrace(final Exception ex) {
        final StringWriter errors = new StringWriter();
        ex.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }
}
