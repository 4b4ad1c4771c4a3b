/*
 * Runs the emitter read on a schedule: each run reads actions in parallel through the emitter
 * service and then marks the job stopped, unless the service reports a run already in progress, in
 * which case it only logs.
 */
package com.garmetia.cep.emitter.job;

import com.garmetia.cep.emitter.notification.service.emitter.EmitterService;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Slf4j
@EnableScheduling
@Configuration
@AllArgsConstructor
@Getter
public class EmitterJobConfiguration {


    private final EmitterService emitterService;

    /**
     * The 60000 ms delay is counted from the end of the previous run, so runs started by this
     * scheduler do not overlap.
     */
    @Scheduled(fixedDelay = 1*60*1000L)
    public void startProcessJob(){
        // A null flag fails this check, so it is handled like a job already started.
        if(Boolean.FALSE.equals(emitterService.isJobStarted())){
            LocalDateTime currentDate = LocalDateTime.now();
            log.info("#### Emitter job started at {} ####", currentDate);
            emitterService.readParallel();
            emitterService.jobStop();
            LocalDateTime finishedDate = LocalDateTime.now();
            log.info("#### Emitter job finished at {} ####",finishedDate);
        } else {
            log.info("### Emitter read process continue.");
        }
    }
}
