/*
 * Posts each OCEAN task to the configured ocean endpoint on its own, then records the result on
 * that task's action. A task's notifications are found by object identity with its OceanTask.
 * logResponse sets the notification status and, from the first response, the ocean task status and
 * message, then saves the actions. The bean exists only when mock-services.ocean is false.
 */
package com.garmetia.cep.emitter.notification.service.sender;

import com.garmetia.cep.emitter.notification.http.JCmpHttpClient;
import com.garmetia.cep.emitter.notification.http.config.ServiceEndpointConfiguration;
import com.garmetia.cep.emitter.oap.SystemExceptionHandler;
import com.garmetia.cep.emitter.service.CepMongoActionService;
import com.garmetia.cep.rule.odm.model.ActionType;
import com.garmetia.db.oracle.enums.CepNotificationStatuEnum;
import com.garmetia.db.oracle.enums.CepOceanTaskStatuEnum;
import com.garmetia.emitter.exception.CmpException;
import com.garmetia.emitter.notifications.Notification;
import com.garmetia.emitter.notifications.OceanNotification;
import com.garmetia.emitter.request.OceanTask;
import com.garmetia.emitter.response.NotificationResponse;
import com.garmetia.emitter.response.OceanResponse;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnProperty(prefix = "mock-services", name = "ocean", havingValue = "false")
public class OceanSenderService implements OceanSender {

    private final JCmpHttpClient cmpHttpClient;
    private final ServiceEndpointConfiguration serviceEndPoint;
    private final Gson gson;
    private final CepMongoActionService actionService;
    private final SystemExceptionHandler exceptionHandler;

    @Override
    public List<NotificationResponse> sendNotificationThenLogResponse(List<Notification> listOfNotifications) {

        // Null notifications and other action types are dropped, and each OCEAN notification must
        // be an OceanNotification or the cast throws. With no OCEAN notifications, nothing is
        // posted and nothing is saved.
        List<OceanTask> oceanRequests = listOfNotifications.stream()
                .filter(notification -> Objects.nonNull(notification) && ActionType.OCEAN.equals(notification.getActionType()))
                .map(OceanNotification.class::cast).map(OceanNotification::getOceanTask).collect(Collectors.toList());

        // Sends one POST per task in list order, each waiting for the previous one; a failure on
        // one task does not stop the rest.
        oceanRequests.forEach(oceanTask -> {
            // Only the notification of this task gets the task's response or failure.
            List<Notification> taskNotifications = listOfNotifications.stream()
                    .filter(notification -> notification instanceof OceanNotification && ((OceanNotification) notification).getOceanTask() == oceanTask)
                    .collect(Collectors.toList());
            try {
                // The body is a one-element JSON array holding only this task, and the client
                // receives only this task's notifications.
                List<NotificationResponse>  oceanResponse = cmpHttpClient.doPostOcean(taskNotifications,
                        serviceEndPoint.getOceanEndPoint(),
                        gson.toJson(Arrays.asList(oceanTask)));
                logResponse(oceanResponse, taskNotifications);
            } catch (CmpException exception) {
                // logResponse is skipped after a CmpException, so the status of this task's action
                // is not saved here.
                exceptionHandler.processCmpError(exception);
            }
        });

        // Responses are used per task above, so the caller always gets an empty list.
        return new ArrayList<>();
    }

    @Override
    public void logResponse(List<NotificationResponse> listOfNotificationResponse,
                            List<Notification> listOfNotifications) {

        List<CepMongoAction> updatedActions = listOfNotifications.stream()
                .filter(notification -> Objects.nonNull(notification) && ActionType.OCEAN.equals(notification.getActionType()))
                .map(Notification::getCepMongoAction)
                .map(cepMongoAction -> {
                    // An action already marked SENDED_FAIL keeps that status, and any other
                    // becomes SENDED_SUCCESS even when the response reports failure; that failure
                    // goes only to the ocean task status.
                    cepMongoAction.setNotificationStatu(CepNotificationStatuEnum.SENDED_FAIL.equals(cepMongoAction.getNotificationStatu()) ?
                            CepNotificationStatuEnum.SENDED_FAIL : CepNotificationStatuEnum.SENDED_SUCCESS);
                    // Only the first response is read, and it is applied to every OCEAN action in
                    // the list, which holds the one task's action. Every response must be an
                    // OceanResponse.
                    listOfNotificationResponse.stream()
                            .map(OceanResponse.class::cast)
                            .findFirst()
                            .ifPresent(oceanResponse -> {
                                // A null isSuccess counts as a failure; an empty response list
                                // leaves the ocean task status and message untouched.
                                if (Boolean.TRUE.equals(oceanResponse.isSuccess())) {
                                    cepMongoAction.setOceanTaskStatu(CepOceanTaskStatuEnum.SENDED_SUCCESS);
                                } else {
                                    cepMongoAction.setOceanTaskStatu(CepOceanTaskStatuEnum.SENDED_FAIL);
                                }
                                cepMongoAction.setOceanResponseMessage(oceanResponse.getMessage());
                            });

                    return cepMongoAction;
                }).collect(Collectors.toList());

        // Saves the updated OCEAN actions in one call.
        actionService.saveAll(updatedActions);
    }

    public OceanSenderService(final JCmpHttpClient cmpHttpClient,
                              final ServiceEndpointConfiguration serviceEndPoint,
                              final Gson gson,
                              final CepMongoActionService actionService,
                              final SystemExceptionHandler exceptionHandler) {
        this.cmpHttpClient = cmpHttpClient;
        this.serviceEndPoint = serviceEndPoint;
        this.gson = gson;
        this.actionService = actionService;
        this.exceptionHandler = exceptionHandler;
    }
}
