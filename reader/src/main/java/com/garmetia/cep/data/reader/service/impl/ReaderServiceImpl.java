/*
 * Handles one block of database records. It converts them to JSON strings and BSON documents, then
 * inserts the documents into the Mongo customer collection. Last, it sends the JSON list with its
 * start and end index to the Kafka topic set by configuration.
 */
package com.garmetia.cep.data.reader.service.impl;

import com.garmetia.cep.data.reader.model.CepDataWrapper;
import com.garmetia.cep.data.reader.queue.service.ReaderProducerService;
import com.garmetia.cep.data.reader.service.IMongoUtilService;
import com.garmetia.cep.data.reader.service.IReaderService;
import com.garmetia.db.oracle.model.CepOdmJson;
import com.garmetia.queue.model.CepKafkaModel;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ReaderServiceImpl implements IReaderService {

	private static final Logger log = LoggerFactory.getLogger(ReaderServiceImpl.class);
	
	@Autowired
	private IMongoUtilService mongoUtilService;
	
	@Value("${kafka.topic-name}")
	private String topicName;
	
	@Autowired
	private ReaderProducerService producerService;

	@Override
	public void processMongoAndKafka(List<CepOdmJson> cepOdmList,Long startIndex, Long endIndex) {
		// cepOdmList.size() is read here, so a null list throws before any conversion or write.
		log.info("Reader service Mongo And Kafka process started Start Index:{},End Index:{},Size:{}", startIndex, endIndex,cepOdmList.size());
		CepDataWrapper wrapper = mongoUtilService.toJSONandBsonList(cepOdmList);
		if(wrapper.getJsonList()!=null) {
			mongoUtilService.insertCustomerToMongo(wrapper.getBsonList());
			log.info("Reader service Mongo And Kafka process inserted to Mongo Index:{},End Index:{},Size:{}", startIndex, endIndex,cepOdmList.size());
		}
		// The send follows the Mongo insert, so an exception from the insert stops the block
		// before anything reaches Kafka.
		producerService.sendOdmJsonToQueue(topicName, new CepKafkaModel(startIndex, endIndex, wrapper.getJsonList()));
		log.info("Reader service Mongo And Kafka process sended to Kafka Index:{},End Index:{},Size:{}", startIndex, endIndex,cepOdmList.size());
	}
}
