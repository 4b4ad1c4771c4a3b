/*
 * Periodically checks whether the raw actions writer has finished and, if so, runs the organizer
 * through MongoActionsReaderManager.execute on the scheduler thread.
 */
package com.garmetia.cep.action.organizer.scheduler;

import com.garmetia.cep.action.organizer.reader.manager.MongoActionsReaderManager;
import com.garmetia.cep.action.organizer.service.IRawActionsCheckerService;
import com.garmetia.cep.action.organizer.statics.ScheduleConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class ActionOrganizerScheduler {
	
	private static final Logger log = LoggerFactory.getLogger(ActionOrganizerScheduler.class);
	
	@Autowired
	private IRawActionsCheckerService rawActionsCheckerService;
	
	@Autowired
	private MongoActionsReaderManager mongoActionsReaderManager;

	@Scheduled(initialDelay = ScheduleConstants.CHECK_SCHEDULE_DELAY, fixedDelay = ScheduleConstants.CHECK_SCHEDULE_FIXED)
	public void checkETLExecution() {
		log.info("Action organizer  scheduler check  started");
		// The true argument is passed as the checker's update flag; a false result ends this check
		// without running anything.
		boolean etlProcessCompleted = rawActionsCheckerService.canJobStart(true);
		if(!etlProcessCompleted) {
			log.info("Action organizer  scheduler cannot be started Because Writer process not finished yet");
			return;
		}
		
		// execute blocks until every reader task ends, and with fixedDelay the next check is timed
		// from when this method returns, so checks do not overlap on the scheduler.
		mongoActionsReaderManager.execute();

		log.info("Writer process completed.Action organizer  service will starting");
		
	}

}
