/*
 * Simulates SMS delivery without any network call, for use when the property mock-services.sms is
 * "true". For each non-null SMS notification it builds a fake SmsResponse with the request's id, a
 * random CMP record id, a random packet id and a random status. It then waits 50 ms and passes the
 * responses to logResponse. logResponse updates each SMS action's status and record id and saves
 * them together. The status and matching rules equal those of SmsSenderService, so stored actions
 * end up shaped as after a real send.
 */
package com.garmetia.cep.emitter.notification.service.sender.mock;

import com.garmetia.cep.emitter.notification.service.sender.SmsSender;
import com.garmetia.cep.emitter.service.CepMongoActionService;
import com.garmetia.cep.rule.odm.model.ActionType;
import com.garmetia.db.oracle.enums.CepNotificationStatuEnum;
import com.garmetia.emitter.notifications.Notification;
import com.garmetia.emitter.notifications.SmsNotification;
import com.garmetia.emitter.request.EnumCmpStatus;
import com.garmetia.emitter.request.SmsRequest;
import com.garmetia.emitter.response.HistoryDto;
import com.garmetia.emitter.response.MessageInfoResponse;
import com.garmetia.emitter.response.NotificationResponse;
import com.garmetia.emitter.response.SmsResponse;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

/**
 * The condition is the exact opposite of SmsSenderService's, so setting mock-services.sms to
 * "true" swaps this class in.
 */
@ConditionalOnProperty(prefix = "mock-services", name = "sms", havingValue = "true")
@Service
@RequiredArgsConstructor
public class MockSmsSenderService implements SmsSender {

    private static final Logger log = LoggerFactory.getLogger(MockSmsSenderService.class);
    private final CepMongoActionService actionService;

    @Override
    public List<NotificationResponse> sendNotificationThenLogResponse(final List<Notification> listOfNotifications) {
        // Drops nulls and non-SMS notifications; an SMS-typed notification that is not an
        // SmsNotification would throw ClassCastException.
        List<SmsRequest> smsRequests = listOfNotifications.stream()
                                                          .filter(notification -> Objects.nonNull(notification) && ActionType.SMS.equals(notification.getActionType()))
                                                          .map(SmsNotification.class::cast)
                                                          .map(SmsNotification::getSmsRequest)
                                                          .collect(Collectors.toList());
        // Gets one response per filtered request, kept in request order.
        List<NotificationResponse> smsResponses = new ArrayList<>();
        smsRequests.forEach(smsRequest -> {
            SmsResponse smsResponse = new SmsResponse();
            MessageInfoResponse messageInfoResponse = new MessageInfoResponse();
            // The copied request id is the key logResponse uses to find the matching action.
            messageInfoResponse.setRequestId(smsRequest.getMessageInfo().getRequestId());
            messageInfoResponse.setCmpRecordId(UUID.randomUUID().toString());
            // nextInt(0, 2) returns 0 or 1, so the status is INITIAL on 0 and EXCEPTION_CMP on 1;
            // the stored action status does not depend on it.
            messageInfoResponse.setStatus(ThreadLocalRandom.current().nextInt(0, 2) % 2 == 0 ? EnumCmpStatus.INITIAL : EnumCmpStatus.EXCEPTION_CMP);
            smsResponse.setMessageInfo(messageInfoResponse);
            // The packet id is another random UUID, unrelated to the CMP record id.
            smsResponse.setPacketId(UUID.randomUUID().toString());
            HistoryDto historyDto = new HistoryDto();
            // The single history entry names the mock service, and List.of makes the history list
            // immutable.
            historyDto.setServiceName("CEP-SMS-MOCK-SERVICE");
            smsResponse.setMessageInfo(messageInfoResponse);
            smsResponse.setHistoryList(List.of(historyDto));
            smsResponses.add(smsResponse);
        });

        try {
            // Fixed 50 ms delay per call, independent of how many requests were built.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Re-sets the interrupt flag so callers can detect it; logging and the return still
            // happen.
            Thread.currentThread().interrupt();
        }
        // Actions are persisted before the responses are returned.
        logResponse(smsResponses, listOfNotifications);
        return smsResponses;
    }


    @Override
    public void logResponse(final List<NotificationResponse> listOfNotificationResponse,
                            final List<Notification> listOfNotifications) {
        List<CepMongoAction> updatedActions =
                listOfNotifications.stream()
                                   .filter(notification -> Objects.nonNull(notification) && ActionType.SMS.equals(notification.getActionType()))
                                   .map(Notification::getCepMongoAction)
                                   .map(cepMongoAction -> {
                                       // For example, an action at SENDED_FAIL stays SENDED_FAIL,
                                       // while null or any other status becomes SENDED_SUCCESS.
                                       cepMongoAction.setNotificationStatu(CepNotificationStatuEnum.SENDED_FAIL.equals(cepMongoAction.getNotificationStatu())
                                                                                   ? CepNotificationStatuEnum.SENDED_FAIL
                                                                                   : CepNotificationStatuEnum.SENDED_SUCCESS);

                                       // Each response is cast to SmsResponse; the first with an
                                       // equal request id sets the CMP record id, and with none
                                       // the action keeps its previous id.
                                       listOfNotificationResponse.stream()
                                                                 .map(SmsResponse.class::cast)
                                                                 .filter(smsResponse -> smsResponse.getMessageInfo().getRequestId().equals(cepMongoAction.getRequestId()))
                                                                 .findFirst()
                                                                 .ifPresent(smsResponse -> cepMongoAction.setCmpRecordId(smsResponse.getMessageInfo().getCmpRecordId()));

                                       return cepMongoAction;
                                   })
                                   .collect(Collectors.toList());
        // One batch save of every SMS action, empty when no SMS notifications were passed.
        actionService.saveAll(updatedActions);
    }
}
