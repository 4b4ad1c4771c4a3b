/*
 * Periodically checks whether the ETL step has finished and, only then, runs the Oracle JSON
 * reader manager. Spring calls checkETLExecution after an initial delay and then with a fixed
 * delay measured from the end of each run, so runs of this method do not overlap.
 */
package com.garmetia.cep.data.reader.scheduler;

import com.garmetia.cep.data.reader.manager.OracleJsonDataReaderManager;
import com.garmetia.cep.data.reader.service.IEtlCheckerService;
import com.garmetia.cep.data.reader.statics.ReaderScheduleConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class ReaderScheduler {

    private static final Logger log = LoggerFactory.getLogger(ReaderScheduler.class);

    @Autowired
    private IEtlCheckerService etlCheckerService;

    @Autowired
    private OracleJsonDataReaderManager readerManager;

    @Scheduled(initialDelay = ReaderScheduleConstants.CHECK_SCHEDULE_DELAY, fixedDelay = ReaderScheduleConstants.CHECK_SCHEDULE_FIXED)
    public void checkETLExecution() {
        log.info("Reader scheduled started");
        // Passes true as updateStatu; a false result ends this run early and the next check comes
        // after the fixed delay.
        boolean etlProcessCompleted = etlCheckerService.canJobStart(true);
        if (!etlProcessCompleted) {
            log.info("Reader scheduled cannot be started Because ETL process not finished yet");
            return;
        }
        readerManager.execute();
        log.info("ETL process completed.Reader service will starting");
    }
}
