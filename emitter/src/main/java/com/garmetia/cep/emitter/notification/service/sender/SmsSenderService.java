/*
 * Pretends to deliver SMS notifications over HTTP and records each outcome on its stored action
 * record. The sending method keeps only the SMS notifications and turns their requests into a JSON
 * array with Gson. It posts that array to the configured SMS endpoint and then always hands the
 * responses, with the full notification list, to logResponse. logResponse sets each SMS action's
 * status and CMP record id and saves all of them in one batch. The bean exists only when the
 * property mock-services.sms is "false". MockSmsSenderService needs "true", so at most one SMS
 * sender is built.
 */
package com.garmetia.cep.emitter.notification.service.sender;

import com.garmetia.cep.emitter.notification.http.JCmpHttpClient;
import com.garmetia.cep.emitter.notification.http.config.ServiceEndpointConfiguration;
import com.garmetia.cep.emitter.oap.SystemExceptionHandler;
import com.garmetia.cep.emitter.service.CepMongoActionService;
import com.garmetia.cep.rule.odm.model.ActionType;
import com.garmetia.db.oracle.enums.CepNotificationStatuEnum;
import com.garmetia.emitter.exception.CmpException;
import com.garmetia.emitter.notifications.Notification;
import com.garmetia.emitter.notifications.SmsNotification;
import com.garmetia.emitter.request.SmsRequest;
import com.garmetia.emitter.response.NotificationResponse;
import com.garmetia.emitter.response.SmsResponse;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

/**
 * Spring's default for a missing property is no match, so if mock-services.sms is absent, neither
 * this class nor the mock SMS sender is registered.
 */
@Service
@ConditionalOnProperty(prefix = "mock-services", name = "sms", havingValue = "false")
@RequiredArgsConstructor
public class SmsSenderService implements SmsSender {

    private final JCmpHttpClient cmpHttpClient;
    private final ServiceEndpointConfiguration serviceEndPoint;
    private final Gson gson;
    private final CepMongoActionService actionService;
    private final SystemExceptionHandler exceptionHandler;

    @Override
    public List<NotificationResponse> sendNotificationThenLogResponse(final List<Notification> listOfNotifications) {
        // Null entries and other action types are dropped; a notification typed SMS that is not an
        // SmsNotification would throw ClassCastException at the cast.
        List<SmsRequest> smsRequests = listOfNotifications.stream()
                                                          .filter(notification -> Objects.nonNull(notification) && ActionType.SMS.equals(notification.getActionType()))
                                                          .map(SmsNotification.class::cast)
                                                          .map(SmsNotification::getSmsRequest)
                                                          .collect(Collectors.toList());
        // Starts empty so that when the post fails with a CmpException, logResponse still runs and
        // the caller gets an empty list instead of null.
        List<NotificationResponse> smsNotificationResponses = new ArrayList<>();
        try {
            // The body holds only the filtered SMS requests, but the client also receives the
            // whole unfiltered notification list.
            smsNotificationResponses = cmpHttpClient.doPostSms(listOfNotifications,
                                                               serviceEndPoint.getSmsEndPoint(),
                                                               gson.toJson(smsRequests));
        } catch (CmpException exception) {
            // A CmpException is passed to the handler and not rethrown; any other exception
            // escapes before logResponse, so no action is saved.
            exceptionHandler.processCmpError(exception);
        }
        // With an empty response list no CMP record id is set, but every SMS action still gets its
        // status rewritten by the rule in logResponse.
        logResponse(smsNotificationResponses, listOfNotifications);
        return smsNotificationResponses;
    }


    @Override
    public void logResponse(final List<NotificationResponse> listOfNotificationResponse,
                            final List<Notification> listOfNotifications) {
        // Matches each SMS notification's action to a response by request id and collects the
        // mutated actions for one save; the action objects are changed in place.
        List<CepMongoAction> updatedActions =
                listOfNotifications.stream()
                                   .filter(notification -> Objects.nonNull(notification) && ActionType.SMS.equals(notification.getActionType()))
                                   .map(Notification::getCepMongoAction)
                                   .map(cepMongoAction -> {
                                       // Only an existing SENDED_FAIL is kept: a status of
                                       // SENDED_FAIL stays SENDED_FAIL, while null or any other
                                       // value becomes SENDED_SUCCESS.
                                       cepMongoAction.setNotificationStatu(CepNotificationStatuEnum.SENDED_FAIL.equals(cepMongoAction.getNotificationStatu())
                                                                                   ? CepNotificationStatuEnum.SENDED_FAIL
                                                                                   : CepNotificationStatuEnum.SENDED_SUCCESS);

                                       // Every response is cast to SmsResponse and needs a
                                       // non-null message info and request id; the first response
                                       // whose request id equals the action's wins, and with no
                                       // match the action keeps its old CMP record id.
                                       listOfNotificationResponse.stream()
                                                                 .map(SmsResponse.class::cast)
                                                                 .filter(smsResponse -> smsResponse.getMessageInfo().getRequestId().equals(cepMongoAction.getRequestId()))
                                                                 .findFirst()
                                                                 .ifPresent(smsResponse -> cepMongoAction.setCmpRecordId(smsResponse.getMessageInfo().getCmpRecordId()));

                                       return cepMongoAction;
                                   })
                                   .collect(Collectors.toList());
        // One batch write covers all updated actions; when there are no SMS notifications the list
        // is empty.
        actionService.saveAll(updatedActions);
    }
}
