/*
 * Reads today's PENDING_TO_SEND actions in pages and hands them to the injected thread pool, one
 * task per page. The pages run in batches of pageSizePerThread, and each batch is joined before
 * the next one starts. Each task claims a page, marks its actions CONTINUE and passes them to
 * startProcess, which turns the actions into notifications and gives them to the SMS, email, ocean
 * and push senders. The shared counter adds up the claimed actions and is copied into endTotal
 * after the last batch.
 */
package com.garmetia.cep.emitter.notification.service.emitter;

import com.garmetia.cep.emitter.config.ReadMetricConfiguration;
import com.garmetia.cep.emitter.notification.factory.NotificationFactory;
import com.garmetia.cep.emitter.notification.service.sender.EmailSender;
import com.garmetia.cep.emitter.notification.service.sender.OceanSender;
import com.garmetia.cep.emitter.notification.service.sender.PushSender;
import com.garmetia.cep.emitter.notification.service.sender.SmsSender;
import com.garmetia.cep.emitter.service.CepMongoActionService;
import com.garmetia.db.oracle.enums.CepNotificationStatuEnum;
import com.garmetia.emitter.notifications.Notification;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class EmitterServiceImpl implements EmitterService {

    private static final Logger log = LoggerFactory.getLogger(EmitterServiceImpl.class);
    private static final String TIMEZONE = "Etc/UTC";
    private final NotificationFactory notificationFactory;
    private final CepMongoActionService actionService;
    private final SmsSender smsSender;
    private final EmailSender emailSender;
    private final OceanSender oceanSender;
    private final PushSender pushSender;
    private final ReadMetricConfiguration readMetricConfiguration;
    private final ThreadPoolExecutor threadPoolExecutor;
    /**
     * Counts the actions claimed in the current run; tasks add to it inside the synchronized
     * block, and it is set back to zero after the last batch.
     */
    private AtomicInteger counter = new AtomicInteger(0);
    /**
     * Claimed total of the last finished run, set to zero when readParallel starts.
     */
    private Integer endTotal = 0;
    /**
     * Set by jobStart, which readParallel calls first; apart from its initial value, only jobStop
     * makes it false.
     */
    private Boolean isStarted = Boolean.FALSE;

    /**
     * Builds the notifications once and passes the same list to each sender in the order SMS,
     * email, ocean, push; the email and ocean senders each pick out their own action type. Returns
     * TRUE whenever no sender throws.
     */
    @Override
    public Boolean startProcess(List<CepMongoAction> listOfActions) {

        List<Notification> notificationList = notificationFactory.generateNotifications(listOfActions);
        smsSender.sendNotificationThenLogResponse(notificationList);
        emailSender.sendNotificationThenLogResponse(notificationList);
        oceanSender.sendNotificationThenLogResponse(notificationList);
        pushSender.sendNotificationThenLogResponse(notificationList);

        return Boolean.TRUE;
    }

    @Override
    public void readParallel() {
        jobStart();
        endTotal=0;

        // getDateWithZone reads the system zone's wall-clock time as UTC, so when the system zone
        // is UTC the instant is unchanged.
        Date now = getDateWithZone(TIMEZONE, new Date());
        // Midnight of now's date in the system zone, shifted the same way, so the query window
        // runs from 00:00 UTC of that date up to now.
        Date startOfToday = getDateWithZone(TIMEZONE, Date.from(now.toInstant()
                .atZone(ZoneId.systemDefault()).truncatedTo(ChronoUnit.DAYS).toInstant()));
        // Only this query's page count is used, giving one task per page of pageLimit actions; for
        // example, 95 pending actions with a pageLimit of 10 give 10 pages.
        Page<CepMongoAction> mongoActions = actionService.findActionsByDateUtil(CepNotificationStatuEnum.PENDING_TO_SEND,
                startOfToday,
                now,
                PageRequest.of(0, readMetricConfiguration.getPageLimit()));
        int totalPages = mongoActions.getTotalPages();
        List<Integer> pageIndexes = IntStream.range(0, totalPages).boxed().collect(Collectors.toList());

        int stepCount = calculateStepCountByRecordCountPerThread(totalPages);
        log.info("### Emitter parallel read and send process started ###");
        for (int i = 0; i < stepCount; i++) {
            List<CompletableFuture<Object>> threads = new ArrayList<>();
            // Batch i covers indexes from i*k up to min((i+1)*k, totalPages), where k is
            // pageSizePerThread: 10 pages with k of 4 give the batches 0-3, 4-7 and 8-9, and only
            // the last batch ends at totalPages.
            int startIndex = i * readMetricConfiguration.getPageSizePerThread();
            int endIndex = Math.min((i + 1) * readMetricConfiguration.getPageSizePerThread(), totalPages);

                List<Integer> subIndexes = pageIndexes.subList(startIndex, endIndex);
                subIndexes.forEach(pageIndex -> {
                    CompletableFuture<Object> completableFuture = CompletableFuture.supplyAsync(() -> {
                        log.info("### Thread : {} will process page number : {} ###", Thread.currentThread().getName(), pageIndex);
                        Page<CepMongoAction> all;
                        // Saved pages leave the pending set, so each task takes the first pending
                        // page and saves it as CONTINUE before the next task reads; no page is
                        // skipped or read twice. The senders then write their own final status.
                        synchronized (this) {
                            all = actionService.findActionsByDateUtil(CepNotificationStatuEnum.PENDING_TO_SEND, startOfToday, now, PageRequest.of(0, readMetricConfiguration.getPageLimit()));
                            counter.getAndAdd(all.getContent().size());
                            actionService.saveAll(all.getContent().stream().map(cepMongoAction -> {
                                cepMongoAction.setNotificationStatu(CepNotificationStatuEnum.CONTINUE);
                                return cepMongoAction;
                            }).collect(Collectors.toList()));
                        }

                        // Sending runs outside the lock, so one task's sends overlap with the next
                        // task's claim.
                        return startProcess(all.getContent());
                    }, threadPoolExecutor);
                    threads.add(completableFuture);
                });

            // Waits for the whole batch to finish; if a task threw, join throws a
            // CompletionException, which ends readParallel before any later batch and before the
            // total is stored.
            CompletableFuture.allOf(threads.toArray(new CompletableFuture[0])).join();
            // Once the batch holding the last page has ended, the total is stored and the counter
            // reset. The log below falls back to endTotal when the counter reads zero.
            if (endIndex == totalPages) {
                log.info("### Emitter parallel read successfully ended. Total processed data count : {} ###", counter);
                endTotal = counter.get();
                counter.getAndSet(0);
            }
            log.info("### Emitter processed data count : {} ###", counter.get() == 0 ? endTotal : counter.get());
        }
    }

    /**
     * Ceiling division of totalPages by pageSizePerThread: 10 pages at 4 per thread give 2 + 1 = 3
     * steps, 8 pages give 2, and 0 pages give 0, so the loop never runs; a pageSizePerThread of 0
     * throws ArithmeticException.
     */
    public int calculateStepCountByRecordCountPerThread(int totalPages) {
        return totalPages / readMetricConfiguration.getPageSizePerThread() +
                (totalPages % readMetricConfiguration.getPageSizePerThread() == 0 ? 0 : 1);
    }

    /**
     * Keeps the date's wall-clock reading in the system zone but interprets it in zoneId: with the
     * system zone at UTC+3, 09:00Z reads as 12:00 locally and comes back as 12:00Z.
     */
    private Date getDateWithZone(String zoneId, Date date) {
        LocalDateTime localDateTime = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
        ZonedDateTime zonedDateTime = localDateTime.atZone(ZoneId.of(zoneId));
        Instant instant = zonedDateTime.toInstant();
        return Date.from(instant);
    }

    public void jobStart() {
        isStarted = Boolean.TRUE;
    }

    public void jobStop() {
        isStarted = Boolean.FALSE;
    }

    public Boolean isJobStarted() {
        return isStarted;
    }

    public EmitterServiceImpl(final NotificationFactory notificationFactory,
                              final CepMongoActionService actionService,
                              final SmsSender smsSender,
                              final EmailSender emailSender,
                              final OceanSender oceanSender,
                              final PushSender pushSender,
                              final ReadMetricConfiguration readMetricConfiguration,
                              final ThreadPoolExecutor threadPoolExecutor) {
        this.notificationFactory = notificationFactory;
        this.actionService = actionService;
        this.smsSender = smsSender;
        this.emailSender = emailSender;
        this.oceanSender = oceanSender;
        this.pushSender = pushSender;
        this.readMetricConfiguration = readMetricConfiguration;
        this.threadPoolExecutor = threadPoolExecutor;
    }
}
