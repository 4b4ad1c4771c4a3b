/*
 * Runs one pass over the CepOdmJson rows. It reads the lowest and highest readId, splits that
 * inclusive range into threadCount pages, and runs a new JsonReaderThread for each page on a fixed
 * pool. While the pool works, it polls every five seconds and logs each worker's progress and the
 * running total. If every worker ends normally, it marks the JSON-to-Mongo job done with status T
 * through the execution log service. A started flag makes a second call return at once while a
 * pass is running.
 */
package com.garmetia.cep.data.reader.manager;

import com.garmetia.cep.data.reader.service.ICepExecutionLogService;
import com.garmetia.cep.data.reader.service.IOdmJsonService;
import com.garmetia.db.oracle.enums.CepExecutionStatu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

@Component
public class OracleJsonDataReaderManager {

	private static final Logger log = LoggerFactory.getLogger(OracleJsonDataReaderManager.class);
	
	/**
	 * Both the pool size and the number of pages, so each page gets its own pool thread.
	 */
	private Integer threadCount = 25;
	/**
	 * Window size each worker reads per query.
	 */
	private Integer rowCount = 250;
	@Autowired
	private ApplicationContext applicationContext;
	
	private boolean started =false;
	
	@Autowired
	private IOdmJsonService odmJsonService;
	
	@Autowired
	private ICepExecutionLogService cepExecutionLogService;
	
	/**
	 * getBean returns a fresh worker for each page because JsonReaderThread is prototype-scoped.
	 */
	private List<JsonReaderThread> createThreads(Long minReadId, Long maxReadId, Integer threadCount)  {

		List<JsonReaderThread> threads = new ArrayList<>();
		
		List<DataReaderPage> dataPagers = splitRows(minReadId, maxReadId, threadCount);
		for(DataReaderPage dataReaderPage:dataPagers)
		{
			JsonReaderThread myThread = applicationContext.getBean(JsonReaderThread.class);
			myThread.initialize(dataReaderPage.getStartIndex(), dataReaderPage.getEndIndex(), rowCount);
			threads.add(myThread);
		}
		
		return threads;
	}
	
	/**
	 * Logs the pages for readIds 1 to 5 split seven ways: six pages of [1,1) read nothing, and the
	 * last becomes [1,6) with count 5.
	 */
	public static void main(String[] args) {
		List<DataReaderPage> readerPage =  new OracleJsonDataReaderManager().splitRows(1L, 5L, 7);
		for(DataReaderPage dataReaderPage:readerPage)
		   log.info(dataReaderPage.toString());
	}
	
	private void startManager()
	{
		started=true;
	}
	
	private boolean isManagerStarted()
	{
		return started;
	}
	
	private void stopManager()
	{
		started=false;
	}
	
	/**
	 * Treats maxReadId as inclusive and lays half-open pages end to end. For example, min 1, max
	 * 10 and 3 threads give a total of 10 and 3 per thread, so the pages are [1,4), [4,7) and
	 * [7,10); the remainder of 1 then stretches the last page to [7,11) so that readId 10 is
	 * covered.
	 */
	private List<DataReaderPage> splitRows(Long minReadId, Long maxReadId, Integer threadCount) {

		Long totalCount = maxReadId - minReadId + 1;
		Long perThreadCount = totalCount / threadCount;
		Long checkTotalCount = threadCount * perThreadCount;

		List<DataReaderPage> pagerLimits = new ArrayList<>();
		Long startIndex = minReadId;
		for (int i = 0; i < threadCount; i++) {
			DataReaderPage page = new DataReaderPage();
			page.setStartIndex(startIndex);
			page.setEndIndex(startIndex + perThreadCount);
			page.setTotalCount(perThreadCount);
			startIndex = page.getEndIndex();
			pagerLimits.add(page);
		}

		// the remainder of the division goes to the last page
		if (checkTotalCount.compareTo(totalCount) != 0) {

			// For a non-negative total this is the division remainder, from 0 to threadCount minus
			// 1.
			Long fark = totalCount - checkTotalCount;
			DataReaderPage lastPage = pagerLimits.get(pagerLimits.size() - 1);
			if (fark.compareTo(0L) > 0) {
				lastPage.setEndIndex(lastPage.getEndIndex() + fark);
				lastPage.setTotalCount(lastPage.getTotalCount() + fark);
			} else {
				lastPage.setEndIndex(lastPage.getEndIndex() - fark);
				lastPage.setTotalCount(lastPage.getTotalCount() - fark);
			}
		}
		return pagerLimits;
	}

	public void execute() {
		
		if(isManagerStarted())
		{
			log.info("Oracle Json Thread Reader already started");
			return;
		}
		startManager();
		StopWatch stopWatch = new StopWatch();
		stopWatch.start();
		log.info("Reader service will start Thread Count:{},Page size Count:{}", threadCount, rowCount);
		// Created before the bounds are read, so the failure path below has to shut it down.
		ExecutorService executorService = Executors.newFixedThreadPool(threadCount);
		Long minReadId;
		Long maxReadId;
		try {
			minReadId = odmJsonService.getMinReadId();
			maxReadId =odmJsonService.getMaxReadId();
		} catch (RuntimeException e) {
			// Ends the pool and clears the flag, so a later call can start a new pass.
			executorService.shutdown();
			stopManager();
			throw e;
		}
		// An empty table has no min or max; the empty range 1..0 gives workers that read nothing.
		if (minReadId == null || maxReadId == null) {
			minReadId = 1L;
			maxReadId = 0L;
		}
		// Inclusive count, used only for logging; it is 0 for an empty table.
		Long sumRecordCount = maxReadId - minReadId + 1;
		log.info("Reader service execute parametres MinReadId:{},MaxReadId:{},SumRecord Count:{}", minReadId,maxReadId,sumRecordCount);
		List<JsonReaderThread> threads = createThreads(minReadId, maxReadId, threadCount);
		List<CompletableFuture<Void>> results = new ArrayList<>();
		for (JsonReaderThread thread : threads) {
			// runAsync keeps a worker's exception in its future, where the check after the wait
			// finds it.
			results.add(CompletableFuture.runAsync(thread, executorService));
		}
		// Accepts no new tasks but lets the submitted workers finish; isTerminated becomes true
		// once all of them have ended.
		executorService.shutdown();
		
		while (!executorService.isTerminated()) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				// Stops waiting; the job is not marked finished.
				Thread.currentThread().interrupt();
				e.printStackTrace();
				stopManager();
				return;
			}
			log.info("#######################");
			Long toplam=0L;
			for (JsonReaderThread dataCreateThread: threads) {
				log.info(dataCreateThread.toString());
				// Reads each worker's volatile count while it may still be running, so the total
				// is a snapshot.
				toplam=toplam+dataCreateThread.getProcessedCount();
			}
			log.info("Toplam:" +toplam);
			log.info("#######################");
		}
		
		// A worker that threw left rows of its range unread: the job is not marked finished and
		// the first worker's error is thrown to the caller.
		if (results.stream().anyMatch(CompletableFuture::isCompletedExceptionally)) {
			stopManager();
			// join throws the failure wrapped in a CompletionException, which skips the finish
			// call below.
			results.forEach(CompletableFuture::join);
		}
		// Reached only when no worker failed.
		cepExecutionLogService.finishJsonToMongoJob(CepExecutionStatu.T);
		stopManager();
		stopWatch.stop();
		log.info("Reader service execute parametres MinReadId:{},MaxReadId:{}, Completed Time(Seconds):{}", minReadId,maxReadId,
				stopWatch.getTotalTimeSeconds());
	}
}
