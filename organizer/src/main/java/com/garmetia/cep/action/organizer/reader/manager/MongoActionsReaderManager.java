/*
 * Splits one organizer run into reader tasks and runs them on a single fixed pool of threadCount
 * threads. execute counts the raw customer action documents and fetches the distinct responsible
 * ids. It turns the count into page ranges through createThreads and createThreadWithReader, and
 * chunks the ids through createAndInitializeGroupThreads. It submits both kinds of task, shuts the
 * pool down, polls until every task has ended, and only then writes status T to the execution log.
 * The started flag makes a call that arrives during a run return at once.
 */
package com.garmetia.cep.action.organizer.reader.manager;

import com.garmetia.cep.action.organizer.service.ICepExecutionLogService;
import com.garmetia.cep.action.organizer.service.IMongoUtilService;
import com.garmetia.db.oracle.enums.CepExecutionStatu;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

@Component
public class MongoActionsReaderManager {
	
	private final static  Logger log = LoggerFactory.getLogger(MongoActionsReaderManager.class);
	
	/**
	 * The number of responsible ids per group task; a small id list gets a lower size for its run
	 * only.
	 */
	private Integer groupTaskSize = 5;
	
	/**
	 * Divisor for the small-list case: below groupTaskSize*checkThreadTaskSize ids (25 with the
	 * defaults) the chunk size becomes the list size divided by this value.
	 */
	private Integer checkThreadTaskSize=5;
	
	/**
	 * Sets both the fixed pool size and the number of page slices the record count is divided
	 * into.
	 */
	private Integer threadCount = 10;
	/**
	 * Rows per page; every ActionReaderThread gets this as its page size, and it also fixes how
	 * many pages the record count spans.
	 */
	private Integer rowCount = 50;
	
	@Autowired
	private ApplicationContext applicationContext;
	
	@Autowired
	private IMongoUtilService mongoUtilService;
	
	/**
	 * Cleared on normal completion, on a RuntimeException while building or submitting tasks, and
	 * when the wait is interrupted, so each of these exits lets the next call start a new run.
	 */
	private boolean started = false;
	@Autowired
	private ICepExecutionLogService cepExecutionLogService;
	
	
	/**
	 * Makes one ActionReaderThread per page slice from createThreadWithReader, taking each from
	 * the application context and giving it the slice's first page, last page and page size;
	 * maxCount is the total record count.
	 */
	private List<ActionReaderThread> createThreads(Integer maxCount,Integer threadCount) {
		List<ActionReaderThread>  threads = new ArrayList<ActionReaderThread>();
		List<DataReaderPage> dataPagers = createThreadWithReader(maxCount,rowCount,threadCount);
		for(DataReaderPage dataReaderPage:dataPagers) {
			ActionReaderThread myThread = applicationContext.getBean(ActionReaderThread.class);
			myThread.initialize(dataReaderPage.getMinPageNum(), dataReaderPage.getMaxPageNum(), dataReaderPage.getSize());
			
			threads.add(myThread);
		}
		
		return threads;
	}
	
	/**
	 * Chunks ids by groupTaskSize. With 12 ids, 12 < 25, so the chunk size becomes 12/5 = 2 and
	 * six tasks are made. With 3 ids it is clamped to 1. An empty list gives no tasks. The lowered
	 * size holds for this call only, so groupTaskSize stays as it is for later runs.
	 */
	private List<GroupReaderThread> createAndInitializeGroupThreads(List<Long> responsibleIdList){
		Integer groupSize = groupTaskSize;
		if(responsibleIdList.size()<groupTaskSize*checkThreadTaskSize) {
			groupSize = responsibleIdList.size()/checkThreadTaskSize;
			if(groupSize==0){
				groupSize=1;
			}
		}
		List<GroupReaderThread> groupThreads  = new ArrayList<GroupReaderThread>();
		
		for(int i = 0;i < responsibleIdList.size();i=i+groupSize) {
			groupThreads.add(createAndGetGroupThread(responsibleIdList.subList(i, Math.min( i+groupSize, responsibleIdList.size()))));
		}
		
		return groupThreads;
		
	}
	
	public void execute() {
		
		if(started) {
			log.info("Action organizer Thread Reader already started");
			return;
			}
		started = true;
		StopWatch stopWatch = new StopWatch();
		stopWatch.start();
		
		log.info("Action Organizer service will start Thread Count:{},Raw Per Page size Count:{}",threadCount,rowCount);
		ExecutorService executorService = Executors.newFixedThreadPool(threadCount);
		
		try {
			// An empty Query counts every document in the collection; the long result is narrowed
			// with intValue before it reaches the page split.
			Long totalCount = mongoUtilService.countDocuments(new Query(), "Cep_Customer_Raw_Actions");
			List<Long> responsibleIdList = mongoUtilService.getAllDistinctResponsibleIds();
			
			log.info("Action Organizer service execute parametres totalCountRecordCount:{}",totalCount);
			
			List<ActionReaderThread> threads = createThreads(totalCount.intValue(),threadCount);
			
			for (ActionReaderThread thread : threads) {
				executorService.execute(thread);
			}
			
			// Group tasks go onto the same pool after the page tasks, so they share the
			// threadCount threads and wait in the pool's queue while those are busy.
			List<GroupReaderThread> groupThreads = createAndInitializeGroupThreads(responsibleIdList);
			for(GroupReaderThread groupThread:groupThreads) {
				executorService.execute(groupThread);
			}
		}
		catch (RuntimeException e) {
			// Ends the pool once its tasks are done and clears the flag, so a later scheduled call
			// can try again.
			executorService.shutdown();
			started = false;
			throw e; 
		}
		
		// shutdown accepts no new tasks but lets the submitted ones run to the end; isTerminated
		// turns true only after the last one finishes, checked every five seconds.
		executorService.shutdown(); 	
		
		while (!executorService.isTerminated()) {
            try {
            	Thread.sleep(5000);
            } catch (InterruptedException e) {
            	started = false;
                // Restores the interrupt flag for the caller and stops waiting; the job is not
                // marked finished.
                Thread.currentThread().interrupt();
                e.printStackTrace();
                return;
            }
        }
		
		// Reached only once the pool has terminated; a task that throws does not stop the other
		// tasks or this update.
		cepExecutionLogService.updateActionOrganizerJobStatu(CepExecutionStatu.T);
		
		stopWatch.stop();
		log.info(" Completed Time(Seconds):{}",stopWatch.getTotalTimeSeconds());
		started = false;
	}
	
	
	/**
	 * The chunk handed to the reader is a subList view, so the list it came from must not be
	 * structurally changed while the task uses it.
	 */
	private GroupReaderThread  createAndGetGroupThread(List<Long> responsibleIdList) {
		GroupReaderThread myThread = applicationContext.getBean(GroupReaderThread.class);
		myThread.initialize(responsibleIdList);
		return myThread;
	}
	
	/**
	 * Trace with 1234 records, size 50, 10 threads: 1234/50 = 24.68 rounds half up to 25 pages,
	 * and 25/10 rounds down to 2, so each slice takes up to 3 pages (counter 0..2). Slices 1-8 get
	 * pages 0-2, 3-5, ..., 21-23, assigning 1200 records; slice 9 stops since 1200+50 is not below
	 * 1234. The 34 left over go to an extra page 24, and the still empty slices 9 and 10 are
	 * removed. Zero records gives an empty list.
	 */
	private List<DataReaderPage> createThreadWithReader(Integer totalRecordCount,Integer size,Integer threadCount) {
		
		List<DataReaderPage> dataReaderPageList = new ArrayList<DataReaderPage>();
		BigDecimal totalPageSize = new BigDecimal(totalRecordCount).divide(new BigDecimal(size), RoundingMode.HALF_UP );
		BigDecimal totalPageSizePerThread = totalPageSize.divide(new BigDecimal(threadCount),RoundingMode.DOWN);
		
		Integer totalPageSizePerThreadInt = totalPageSizePerThread.intValue();
		
		Integer totalAssignedCount = 0;
		
		Integer pagerLoop = 0;
		
		// One slice per thread is made up front; later ones may never receive a page.
		for(int i=0; i<threadCount; i++) {
			dataReaderPageList.add(new DataReaderPage());
		}
				
		for(DataReaderPage dataReaderPage:dataReaderPageList) {
			
			// The strict less-than keeps the final page of records out of the slices, so it is
			// left for the leftover page below; each pass widens the slice by one page and counts
			// size more records.
			for(int counter = 0 ; counter<=totalPageSizePerThreadInt && totalAssignedCount+size<totalRecordCount;counter++){
				dataReaderPage.setMinPageNum(pagerLoop);
				dataReaderPage.setMaxPageNum(pagerLoop+counter);
				dataReaderPage.setSize(size);
				totalAssignedCount += size;
			}
			
			// A slice that got no page keeps a null max page and leaves pagerLoop unchanged, so
			// the next slice and the leftover page start where the last filled slice ended.
			if(dataReaderPage.getMaxPageNum()!=null) {
				pagerLoop = dataReaderPage.getMaxPageNum()+1;
			}
			
		}
		
		if(totalRecordCount-totalAssignedCount>0) {
			DataReaderPage dataReaderPage = new DataReaderPage(); 
			dataReaderPage.setMinPageNum(pagerLoop);
			dataReaderPage.setMaxPageNum(pagerLoop);
			// Page pagerLoop of rowCount size starts right after the assigned records and holds
			// the leftover ones.
			dataReaderPage.setSize(size);
			dataReaderPageList.add(dataReaderPage);
		}
		
		// Drops the slices that received no page, so fewer tasks than threadCount can be returned.
		Iterator<DataReaderPage> i=dataReaderPageList.iterator();
		while(i.hasNext()){
			if(i.next().getMaxPageNum()==null){
				 i.remove();
			}
		}
		
		return dataReaderPageList;
	}
	
	
	

}
