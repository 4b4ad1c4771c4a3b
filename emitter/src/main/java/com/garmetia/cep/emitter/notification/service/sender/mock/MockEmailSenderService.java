/*
 * Simulates email delivery without any network call, for use when the property mock-services.email
 * is "true". For each non-null MAIL notification it builds a fake EmailResponse that carries the
 * request's id, a random CMP record id and a random status. It then pauses 50 ms and passes the
 * fake responses to logResponse. logResponse applies the same status and record-id rules as the
 * real senders and saves the actions in one batch. So the stored actions look as though a CMP call
 * had answered every request.
 */
package com.garmetia.cep.emitter.notification.service.sender.mock;

import com.garmetia.cep.emitter.notification.service.sender.EmailSender;
import com.garmetia.cep.emitter.service.CepMongoActionService;
import com.garmetia.cep.rule.odm.model.ActionType;
import com.garmetia.db.oracle.enums.CepNotificationStatuEnum;
import com.garmetia.emitter.notifications.EmailNotification;
import com.garmetia.emitter.notifications.Notification;
import com.garmetia.emitter.request.EmailRequest;
import com.garmetia.emitter.request.EnumCmpStatus;
import com.garmetia.emitter.response.EmailResponse;
import com.garmetia.emitter.response.HistoryDto;
import com.garmetia.emitter.response.MessageInfoResponse;
import com.garmetia.emitter.response.NotificationResponse;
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
 * Its logic mirrors MockSmsSenderService almost line for line, hence the suppressed duplicate-code
 * warning; the conditional property makes it replace the real email sender only when set to
 * "true".
 */
@SuppressWarnings("DuplicatedCode")
@ConditionalOnProperty(prefix = "mock-services", name = "email", havingValue = "true")
@Service
@RequiredArgsConstructor
public class MockEmailSenderService implements EmailSender {

    private static final Logger log = LoggerFactory.getLogger(MockEmailSenderService.class);
    private final CepMongoActionService actionService;

    @Override
    public List<NotificationResponse> sendNotificationThenLogResponse(final List<Notification> listOfNotifications) {
        // Null entries and non-MAIL notifications are dropped; a MAIL notification that is not an
        // EmailNotification would throw ClassCastException.
        List<EmailRequest> emailRequests = listOfNotifications.stream()
                                                              .filter(notification -> Objects.nonNull(notification) && ActionType.MAIL.equals(notification.getActionType()))
                                                              .map(EmailNotification.class::cast)
                                                              .map(EmailNotification::getEmailRequest)
                                                              .collect(Collectors.toList());
        // Gets exactly one response per filtered request, in request order.
        List<NotificationResponse> emailResponses = new ArrayList<>();
        emailRequests.forEach(emailRequest -> {
            EmailResponse emailResponse = new EmailResponse();
            MessageInfoResponse messageInfoResponse = new MessageInfoResponse();
            // Copying the request id is what lets logResponse match this response back to its
            // action.
            messageInfoResponse.setRequestId(emailRequest.getMessageInfo().getRequestId());
            // A fresh random UUID, so record ids differ on every call and run.
            messageInfoResponse.setCmpRecordId(UUID.randomUUID().toString());
            // nextInt(0, 2) yields 0 or 1; 0 gives INITIAL and 1 gives EXCEPTION_CMP, so each
            // occurs about half the time. logResponse never reads this status.
            messageInfoResponse.setStatus(ThreadLocalRandom.current().nextInt(0, 2) % 2 == 0 ? EnumCmpStatus.INITIAL : EnumCmpStatus.EXCEPTION_CMP);
            // Each response carries a single history entry naming the mock service; List.of makes
            // that list immutable.
            HistoryDto historyDto = new HistoryDto();
            historyDto.setServiceName("CEP-EMAIL-MOCK-SERVICE");
            emailResponse.setMessageInfo(messageInfoResponse);
            emailResponse.setHistoryList(List.of(historyDto));
            emailResponses.add(emailResponse);
        });
        try {
            // A fixed 50 ms delay per call, whatever the batch size.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so code further up can still see it; the method then
            // goes on to log and return normally.
            Thread.currentThread().interrupt();
        }
        // The actions are saved before the fake responses reach the caller.
        logResponse(emailResponses, listOfNotifications);
        return emailResponses;
    }


    @Override
    public void logResponse(final List<NotificationResponse> listOfNotificationResponse,
                            final List<Notification> listOfNotifications) {
        List<CepMongoAction> updatedActions =
                listOfNotifications.stream()
                                   .filter(notification -> Objects.nonNull(notification) && ActionType.MAIL.equals(notification.getActionType()))
                                   .map(Notification::getCepMongoAction)
                                   .map(cepMongoAction -> {
                                       // Only an existing SENDED_FAIL survives: for example, null
                                       // or any other status becomes SENDED_SUCCESS, while
                                       // SENDED_FAIL stays SENDED_FAIL.
                                       cepMongoAction.setNotificationStatu(CepNotificationStatuEnum.SENDED_FAIL.equals(cepMongoAction.getNotificationStatu())
                                                                                   ? CepNotificationStatuEnum.SENDED_FAIL
                                                                                   : CepNotificationStatuEnum.SENDED_SUCCESS);

                                       // Every response is cast to EmailResponse; the first one
                                       // with an equal request id supplies the CMP record id, and
                                       // with no match the action is left as it was.
                                       listOfNotificationResponse.stream()
                                                                 .map(EmailResponse.class::cast)
                                                                 .filter(emailResponse -> emailResponse.getMessageInfo().getRequestId().equals(cepMongoAction.getRequestId()))
                                                                 .findFirst()
                                                                 .ifPresent(emailResponse -> cepMongoAction.setCmpRecordId(emailResponse.getMessageInfo().getCmpRecordId()));
                                       return cepMongoAction;
                                   })
                                   .collect(Collectors.toList());
        // Saves all MAIL actions in one call; an empty list when no MAIL notifications were given.
        actionService.saveAll(updatedActions);
    }
}
