/*
 * Takes the place of push delivery when the property mock-services.push is "true". Sending returns
 * no responses. logResponse only writes an info log line, so no push action record is read or
 * changed.
 */
package com.garmetia.cep.emitter.notification.service.sender.mock;

import com.garmetia.cep.emitter.notification.service.sender.PushSender;
import com.garmetia.cep.emitter.service.CepMongoActionService;
import com.garmetia.emitter.notifications.Notification;
import com.garmetia.emitter.response.NotificationResponse;

import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@ConditionalOnProperty(prefix = "mock-services", name = "push", havingValue = "true")
@Service
@RequiredArgsConstructor
public class MockPushSenderService implements PushSender {

    private static final Logger log = LoggerFactory.getLogger(MockPushSenderService.class);
    private final CepMongoActionService actionService;

    @Override
    public List<NotificationResponse> sendNotificationThenLogResponse(final List<Notification> listOfNotifications) {
        // Returns an immutable empty list without calling logResponse, so no stored action status
        // or record id changes.
        return Collections.emptyList();
    }


    @Override
    public void logResponse(final List<NotificationResponse> listOfNotificationResponse,
                            final List<Notification> listOfNotifications) {
         // Writes a single info message and ignores both argument lists.
         log.info("Long response mock implemented");
    }
}
