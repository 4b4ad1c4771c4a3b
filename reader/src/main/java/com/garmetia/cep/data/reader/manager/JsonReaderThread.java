/*
 * Runnable worker that reads one readId range of CepOdmJson rows in fixed-size windows and hands
 * each window to the reader service for Mongo and Kafka processing. It is a prototype bean, so
 * each lookup yields a new worker. initialize must run before run, because it sets the range and
 * window size and resets the count. processedCount grows as windows finish and is read by the
 * manager's polling thread for progress logs.
 */
package com.garmetia.cep.data.reader.manager;

import com.garmetia.cep.data.reader.service.IOdmJsonService;
import com.garmetia.cep.data.reader.service.IReaderService;
import com.garmetia.db.oracle.model.CepOdmJson;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Scope("prototype")
@Component
public class JsonReaderThread implements Runnable {

	private Long minReadId;
	private Long maxReadId;
	private Integer perReadCount;
	/**
	 * volatile so the polling thread sees recent values; only the worker's own thread writes it.
	 */
	private volatile Integer processedCount=0;
	private Long dataCount;
	private List<Long> readedIdList;

	@Value("${kafka.topic-name}")
	private String topicName;

	@Autowired
	private IReaderService readerService;
	
	@Autowired
	private IOdmJsonService odmJsonService;

	public void initialize(Long minReadId, Long maxReadId, Integer perReadCount) {
		this.minReadId = minReadId;
		this.maxReadId = maxReadId;
		this.perReadCount = perReadCount;
       this.processedCount=0;
		readedIdList = new ArrayList<>();
		// The range width, since maxReadId is exclusive. The window is capped to it: a range of 10
		// to 15 with 250 per read gives a width of 5 and a window of 5.
		this.dataCount = maxReadId - minReadId;
		if (this.perReadCount > dataCount.intValue()) {
			this.perReadCount = dataCount.intValue();
		}

	}
	@Override
	public String toString() {
		return String.format("Min Read Id:%d Max Read Id:%d,Per Read Count:%d, Data Count:%d,Processed Count:%d,",
                minReadId,
				maxReadId,perReadCount, dataCount, processedCount);
	}

	/**
	 * Reads [start, start+perReadCount) windows, the last one cut at maxReadId, and passes each to
	 * processMongoAndKafka until start reaches maxReadId. A range where min equals max reads nothing.
	 */
	public void execute() {

		Long startReadId = minReadId;
		Long finishReadId = Math.min(startReadId + perReadCount, maxReadId);

		while (startReadId < maxReadId) {

			List<CepOdmJson> list =  odmJsonService.findByMaxAndMinReadId(startReadId, finishReadId) ;
            readerService.processMongoAndKafka(list, startReadId, finishReadId);
			startReadId = finishReadId;
			finishReadId = Math.min(finishReadId + perReadCount, maxReadId);
			// Adds the rows actually returned, which can be fewer than the window width where
			// readIds have gaps.
			processedCount+=list.size();
		}
	}

	@Override
	public void run() {

		execute();
	}

	public Integer getProcessedCount() {
		return processedCount;
	}

	public List<Long> getReadedIdList() {
		return readedIdList;
	}
}
