/*
 * Callbacks for the outcome of sending a block of customer records to Kafka. On success, the Mongo
 * customers whose readId falls in the block's start and end range get a SUCCESS reader status. On
 * failure, the same range gets the statuses from the cepReaderError update set. A failure also
 * stores an error document in Mongo with the range, time, stack trace, partition and topic.
 */
package com.garmetia.cep.data.reader.service.impl;

import com.garmetia.cep.data.reader.repository.mongo.CepKafkaErrorRepository;
import com.garmetia.cep.data.reader.service.ICepKafkaLogService;
import com.garmetia.cep.data.reader.service.IMongoUtilService;
import com.garmetia.db.oracle.enums.KafkaErrorType;
import com.garmetia.db.oracle.enums.KafkaMultipleUpdateManager;
import com.garmetia.db.oracle.enums.KafkaRecordStatus;
import com.garmetia.db.oracle.enums.KafkaStatuField;
import com.garmetia.jforce.db.mongodb.model.CepKafkaError;
import com.garmetia.queue.model.CepKafkaModel;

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
	public void success(SendResult<String, CepKafkaModel> result) {
		log.info(result.getProducerRecord().value().toString() + " success");
		CepKafkaModel kafkaModel = result.getProducerRecord().value();
		// The range is half-open: updateReadStatu selects readId >= startIndex and < endIndex.
		mongoUtilService.updateReadStatu(KafkaStatuField.CEP_READER, kafkaModel.getStartIndex(), kafkaModel.getEndIndex(),
				KafkaRecordStatus.SUCCESS);
	}

	@Override
	public void fail(KafkaProducerException kafkaException) {
		// The failed record still carries the original CepKafkaModel, so its index range tells
		// which customers to flag.
		ProducerRecord<String, CepKafkaModel> failedProducerRecord = kafkaException.getFailedProducerRecord();
		CepKafkaModel kafkaModel = failedProducerRecord.value();
		mongoUtilService.updateReadStatu(KafkaMultipleUpdateManager.cepReaderError, kafkaModel.getStartIndex(),
				kafkaModel.getEndIndex());
		CepKafkaError kafkaError = new CepKafkaError();
		kafkaError.setStartIndex(kafkaModel.getStartIndex());
		kafkaError.setEndIndex(kafkaModel.getEndIndex());
		kafkaError.setErrorTime(Calendar.getInstance().getTime());
		kafkaError.setErrorType(KafkaErrorType.READER);
		// The full stack trace text, not just the message, goes into the error detail.
		kafkaError.setErrorDetail(getStackTrace(kafkaException));
		kafkaError.setPartion(kafkaException.getFailedProducerRecord().partition());
		kafkaError.setTopic(kafkaException.getFailedProducerRecord().topic());
		cepErrorRepository.save(kafkaError);

	}

	/**
	 * Prints the exception's stack trace, including any causes, into an in-memory writer and
	 * returns it as one string.
	 */
	public String getStackTrace(Exception ex) {
		StringWriter errors = new StringWriter();
		ex.printStackTrace(new PrintWriter(errors));
		return errors.toString();
	}
}
