/*
 * Consumes two Kafka topics and sends each record through OdmService to an output topic. Rule
 * records (CepKafkaModel) go to callOdmActionService; their start and end indexes are copied onto
 * the OdmResponse, which is then sent to the producer topic. Action-organizer requests are wrapped
 * and passed to callOdmActionOrganizerService, and the result gets the request's id list and
 * responsibility flag before it goes to the organizer writer topic. Each listener names the
 * container factory that decodes its value type, and each record is handled from start to end on
 * the listener thread.
 */
package com.garmetia.cep.rule.orchestrator.queue.listener;

import com.garmetia.cep.rule.odm.model.CepActionOrganizerRequest;
import com.garmetia.cep.rule.odm.model.CepActionOrganizerRequestWrapper;
import com.garmetia.cep.rule.odm.model.CepActionOrganizerResponseWrapper;
import com.garmetia.cep.rule.odm.model.OdmResponse;
import com.garmetia.cep.rule.orchestrator.odm.OdmService;
import com.garmetia.cep.rule.orchestrator.queueservice.OrchestratorProducerServiceImpl;
import com.garmetia.queue.model.CepKafkaModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.kafka.annotation.RetryableTopic;
import org.springframework.messaging.handler.annotation.Payload;
import org.springframework.stereotype.Service;

@Service
public class RuleOrchestratorQueueListener {

	private static final Logger log = LoggerFactory.getLogger(RuleOrchestratorQueueListener.class);

	private final OdmService odmService;

	private final OrchestratorProducerServiceImpl orchestratorProducerServiceImpl;

	/**
	 * Startup fails if this property is missing, because the placeholder has no default.
	 */
	@Value("${kafka.producer-topic-name}")
	private String producerTopicName;

	@Value("${kafka.action-organizer-writer-producer-topic-name}")
	private String organizerWriterProducerTopicName;

	@Value("${kafka.consumer-topic-name}")
	private String readerTopicName;

	/**
	 * With one attempt in total, a failing record gets no retry. concurrency sets how many
	 * consumer threads run at once, so this method and its callees may run in parallel.
	 */
	@RetryableTopic(attempts = "1")
	@KafkaListener(topics = "${kafka.consumer-topic-name}",
			groupId = "${kafka.consumer-topic-name-group-id}",
			concurrency = "${kafka.consumer-count}",
			containerFactory = "kafkaListenerReaderContainer")
	public void consumeAndProcessRuleEngine(@Payload CepKafkaModel kafkaModel) {
		final Thread currentThread = Thread.currentThread();
		log.info("##[{}-{}]Cep-Rule-Orch(cep-rules) consume ediliyor :{}", currentThread.getName(), currentThread.getId(), kafkaModel);

		OdmResponse response = odmService.callOdmActionService(kafkaModel);

		// The indexes come from the consumed record, so the published response covers the same
		// range as its input. A null response from the ODM call makes this line throw, and the
		// record then fails.
		response.setStartIndex(kafkaModel.getStartIndex());
		response.setEndIndex(kafkaModel.getEndIndex());
		
		log.info("##Cep-Rule-Orch(cep-rules) odm call finished :{}",kafkaModel);
		orchestratorProducerServiceImpl.sendCepResponseToQueue(producerTopicName, response);
		log.info("##CCep-Rule-Orch(cep-rules) quee sended :{},All processed count:{}",kafkaModel);
	}


	@RetryableTopic(attempts = "1")
	@KafkaListener(topics = "${kafka.action-organizer-topic-name}",
			groupId = "${kafka.action-organizer-topic-name-group-id}",
			concurrency = "${kafka.consumer-count}",
			containerFactory = "kafkaListenerActionOrganizerContainer")
	public void consumeAndProcessActionOrganizerRuleEngine(CepActionOrganizerRequest  cepActionOrganizerRequest) {
	
		final Thread currentThread = Thread.currentThread();
	log.info("##[{}-{}]Cep-Rule-Orch(cep-action-organize) consume ediliyor :{}", currentThread.getName(), currentThread.getId(), cepActionOrganizerRequest);
		
		// The organizer call takes the request inside a wrapper, so the request is wrapped before
		// the call.
		CepActionOrganizerRequestWrapper cepActionOrganizerRequestWrapper=new CepActionOrganizerRequestWrapper();
		cepActionOrganizerRequestWrapper.setCepActionOrganizerRequest(cepActionOrganizerRequest);

		CepActionOrganizerResponseWrapper cepActionOrganizerResponseWrapper =odmService.callOdmActionOrganizerService(cepActionOrganizerRequestWrapper);

        // The id list and responsibility flag are copied from the request, so the writer topic
        // gets them together with the organized result. This throws if the wrapper or its inner
        // response is null.
        cepActionOrganizerResponseWrapper.getCepActionOrganizerResponse().setIdList(cepActionOrganizerRequest.getIdList());
		cepActionOrganizerResponseWrapper.getCepActionOrganizerResponse().setIsForResponsible(cepActionOrganizerRequest.getIsForResponsible());

		orchestratorProducerServiceImpl.sendOrganizedResponseToWriterQueue(organizerWriterProducerTopicName, cepActionOrganizerResponseWrapper.getCepActionOrganizerResponse());
    
	}

	/**
	 * This is the only constructor, so Spring uses it to inject both collaborators with no extra
	 * annotation.
	 */
	public RuleOrchestratorQueueListener(final OdmService odmService, final OrchestratorProducerServiceImpl orchestratorProducerServiceImpl) {
		this.odmService = odmService;
		this.orchestratorProducerServiceImpl = orchestratorProducerServiceImpl;
	}
}
