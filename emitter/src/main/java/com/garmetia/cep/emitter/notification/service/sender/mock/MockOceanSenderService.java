/*
 * Mock OCEAN sender that makes no outside call: it picks the OCEAN notifications, builds a random
 * success or failure response for each task, and saves that task's action at once. Each response
 * goes straight into logResponse with just the notification that holds its task, so there is one
 * saveAll per task rather than one batch. logResponse changes the CepMongoAction held by each
 * notification in place before saving it. After all tasks it pauses 50 ms and returns the
 * responses in task order.
 */
package com.garmetia.cep.emitter.notification.service.sender.mock;

import com.garmetia.cep.emitter.notification.service.sender.OceanSender;
import com.garmetia.cep.emitter.service.CepMongoActionService;
import com.garmetia.cep.rule.odm.model.ActionType;
import com.garmetia.db.oracle.enums.CepNotificationStatuEnum;
import com.garmetia.db.oracle.enums.CepOceanTaskStatuEnum;
import com.garmetia.emitter.notifications.Notification;
import com.garmetia.emitter.notifications.OceanNotification;
import com.garmetia.emitter.request.OceanTask;
import com.garmetia.emitter.response.NotificationResponse;
import com.garmetia.emitter.response.OceanResponse;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

/**
 * Created only when mock-services.ocean is "true". Success is random for each task.
 */
@SuppressWarnings("DuplicatedCode")
@ConditionalOnProperty(prefix = "mock-services", name = "ocean", havingValue = "true")
@Service
@RequiredArgsConstructor
public class MockOceanSenderService implements OceanSender {

    /**
     * Every logResponse call ends in one saveAll here, so three OCEAN tasks give three separate
     * saves.
     */
    private final CepMongoActionService actionService;

    @Override
    public List<NotificationResponse> sendNotificationThenLogResponse(final List<Notification> listOfNotifications) {
        // The cast relies on every non-null OCEAN notification being an OceanNotification; the
        // filter keeps other action types away from it.
        List<OceanTask> oceanRequests = listOfNotifications.stream()
                                                           .filter(notification -> Objects.nonNull(notification) && ActionType.OCEAN.equals(notification.getActionType()))
                                                           .map(OceanNotification.class::cast)
                                                           .map(OceanNotification::getOceanTask)
                                                           .collect(Collectors.toList());
        // Holds one response per task, in task order. With no OCEAN notifications it stays empty,
        // no save runs and only the pause happens.
        List<NotificationResponse> notificationResponses = new ArrayList<>();
        // The notifications for each task are found by reference (==), not by equality. A
        // notification whose task is that very object gets this response, and two notifications
        // sharing one task object would both get it.
        oceanRequests.forEach(oceanTask -> {
            OceanResponse oceanResponse = new OceanResponse();
            // nextInt(0, 2) returns 0 or 1, so success is true about half the time.
            oceanResponse.setSuccess(ThreadLocalRandom.current().nextInt(0, 2) % 2 == 0);
            // This fixed text is what logResponse stores as the action's ocean response message.
            oceanResponse.setMessage("CEP-OCEAN-MOCK-SERVICE");
            notificationResponses.add(oceanResponse);
            // Each response goes to the action of its own task only.
            logResponse(Arrays.asList(oceanResponse), listOfNotifications.stream()
                    .filter(notification -> notification instanceof OceanNotification && ((OceanNotification) notification).getOceanTask() == oceanTask)
                    .collect(Collectors.toList()));
        });
        // The pause comes after the saves here, unlike the email and SMS mocks.
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        // Returned even after an interrupted pause, since every save has already run by then.
        return notificationResponses;
    }


    @Override
    public void logResponse(final List<NotificationResponse> listOfNotificationResponse,
                            final List<Notification> listOfNotifications) {
        // Worked case: one OCEAN notification whose action is at SENDED_FAIL, with a response of
        // success true. The notification status stays SENDED_FAIL, the ocean task status becomes
        // SENDED_SUCCESS and the message is copied. Non-OCEAN notifications in the list are
        // ignored and not saved.
        List<CepMongoAction> updatedActions =
                listOfNotifications.stream()
                                   .filter(notification -> Objects.nonNull(notification) && ActionType.OCEAN.equals(notification.getActionType()))
                                   .map(Notification::getCepMongoAction)
                                   .map(cepMongoAction -> {
                                       // The notification status follows the same rule as the
                                       // other senders, whatever the ocean result.
                                       cepMongoAction.setNotificationStatu(CepNotificationStatuEnum.SENDED_FAIL.equals(cepMongoAction.getNotificationStatu())
                                                                                   ? CepNotificationStatuEnum.SENDED_FAIL
                                                                                   : CepNotificationStatuEnum.SENDED_SUCCESS);

                                       // No request id match. The first response in the list
                                       // applies to every OCEAN action in the list, which holds
                                       // the one task's action.
                                       listOfNotificationResponse.stream()
                                                                 .map(OceanResponse.class::cast)
                                                                 .findFirst()
                                                                 .ifPresent(oceanResponse -> {
                                                                     // Only a true success flag gives SENDED_SUCCESS;
                                                                     // anything else gives SENDED_FAIL.
                                                                     if (Boolean.TRUE.equals(oceanResponse.isSuccess()))
                                                                         cepMongoAction.setOceanTaskStatu(CepOceanTaskStatuEnum.SENDED_SUCCESS);
                                                                     else
                                                                         cepMongoAction.setOceanTaskStatu(CepOceanTaskStatuEnum.SENDED_FAIL);

                                                                     // Copied whatever the success flag, so failed tasks
                                                                     // also carry the message.
                                                                     cepMongoAction.setOceanResponseMessage(oceanResponse.getMessage());
                                                                 });
                                       // The same action object comes back, so the saved list
                                       // holds the very objects the notifications still point to.
                                       return cepMongoAction;
                                   })
                                   .collect(Collectors.toList());
        // With an empty response list, the actions still get the notification status and are
        // saved, and their ocean task fields are left as they were.
        actionService.saveAll(updatedActions);
    }
}
