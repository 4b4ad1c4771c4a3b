/*
 * Sends every MAIL notification in a list as one JSON array to the configured email endpoint, then
 * writes each MAIL action's outcome back through the action service. logResponse runs even when
 * the post fails, and in that case it receives an empty response list. The bean is created only
 * when mock-services.email is false.
 */
package com.garmetia.cep.emitter.notification.service.sender;

import com.garmetia.cep.emitter.notification.http.JCmpHttpClient;
import com.garmetia.cep.emitter.notification.http.config.ServiceEndpointConfiguration;
import com.garmetia.cep.emitter.oap.SystemExceptionHandler;
import com.garmetia.cep.emitter.service.CepMongoActionService;
import com.garmetia.cep.rule.odm.model.ActionType;
import com.garmetia.db.oracle.enums.CepNotificationStatuEnum;
import com.garmetia.emitter.exception.CmpException;
import com.garmetia.emitter.notifications.EmailNotification;
import com.garmetia.emitter.notifications.Notification;
import com.garmetia.emitter.request.EmailRequest;
import com.garmetia.emitter.response.EmailResponse;
import com.garmetia.emitter.response.NotificationResponse;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnProperty(prefix = "mock-services", name = "email", havingValue = "false")
public class EmailSenderService implements EmailSender {

    private final JCmpHttpClient cmpHttpClient;
    private final ServiceEndpointConfiguration serviceEndPoint;
    private final Gson gson;
    private final CepMongoActionService actionService;
    private final SystemExceptionHandler exceptionHandler;

    @Override
    public List<NotificationResponse> sendNotificationThenLogResponse(List<Notification> listOfNotifications) {

        // Null notifications and other action types are dropped, and every MAIL notification must
        // be an EmailNotification or the cast throws. With no MAIL notifications the post still
        // goes out, carrying an empty JSON array.
        List<EmailRequest> emailRequests = listOfNotifications.stream()
                .filter(notification -> Objects.nonNull(notification) && ActionType.MAIL.equals(notification.getActionType()))
                .map(EmailNotification.class::cast).map(EmailNotification::getEmailRequest).collect(Collectors.toList());

        List<NotificationResponse> emailNotificationResponses = new ArrayList<>();
        try {
            // The full notification list goes to the client along with the JSON body; a
            // CmpException is passed to the handler and leaves the response list empty.
            emailNotificationResponses = cmpHttpClient.doPostEmail(listOfNotifications, serviceEndPoint.getEmailEndPoint(), gson.toJson(emailRequests));
        } catch (CmpException exception) {
            exceptionHandler.processCmpError(exception);
        }

        logResponse(emailNotificationResponses, listOfNotifications);

        return emailNotificationResponses;
    }

    @Override
    public void logResponse(List<NotificationResponse> listOfNotificationResponse,
                            List<Notification> listOfNotifications) {

        // Changes the action objects the notifications hold, so anyone sharing those objects sees
        // the new status.
        List<CepMongoAction> updatedActions = listOfNotifications.stream()
                .filter(notification -> Objects.nonNull(notification) && ActionType.MAIL.equals(notification.getActionType()))
                .map(Notification::getCepMongoAction)
                .map(cepMongoAction -> {
                    // An action already marked SENDED_FAIL keeps that status; every other MAIL
                    // action, including those the reader left as CONTINUE, becomes SENDED_SUCCESS
                    // whether or not a response arrived.
                    cepMongoAction.setNotificationStatu(CepNotificationStatuEnum.SENDED_FAIL.equals(cepMongoAction.getNotificationStatu()) ?
                            CepNotificationStatuEnum.SENDED_FAIL : CepNotificationStatuEnum.SENDED_SUCCESS);
                    // Every response must be an EmailResponse with message info and a non-null
                    // request id; the first one whose id equals the action's sets cmpRecordId, and
                    // when none matches the field is left unchanged.
                    listOfNotificationResponse.stream()
                            .map(EmailResponse.class::cast)
                            .filter(emailResponse -> emailResponse.getMessageInfo().getRequestId().equals(cepMongoAction.getRequestId()))
                            .findFirst()
                            .ifPresent(emailResponse -> cepMongoAction.setCmpRecordId(emailResponse.getMessageInfo().getCmpRecordId()));
                    return cepMongoAction;
                }).collect(Collectors.toList());

        // Saves all MAIL actions in one call, passing an empty list when there are none.
        actionService.saveAll(updatedActions);
    }

    public EmailSenderService(final JCmpHttpClient cmpHttpClient,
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
