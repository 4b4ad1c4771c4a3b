/*
 * Push sender bean, created only when mock-services.push is false. Neither of its methods contacts
 * an endpoint or saves an action, so push actions keep whatever status they held before
 * startProcess reached this sender.
 */
package com.garmetia.cep.emitter.notification.service.sender;

import com.garmetia.cep.emitter.notification.http.JCmpHttpClient;
import com.garmetia.cep.emitter.notification.http.config.ServiceEndpointConfiguration;
import com.garmetia.cep.emitter.service.CepMongoActionService;
import com.garmetia.emitter.notifications.Notification;
import com.garmetia.emitter.response.NotificationResponse;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnProperty(prefix = "mock-services", name = "push", havingValue = "false")
public class PushSenderService implements PushSender {

    private static final Logger log = LoggerFactory.getLogger(PushSenderService.class);

    private final JCmpHttpClient cmpHttpClient;
    private final ServiceEndpointConfiguration serviceEndPoint;
    private final Gson gson;
    private final CepMongoActionService actionService;

    /**
     * Returns an empty list without reading the notifications, so the caller gets no responses.
     */
    @Override
    public List<NotificationResponse> sendNotificationThenLogResponse(List<Notification> listOfNotifications) {

        // To do implement

        return Collections.emptyList();
    }

    /**
     * Only writes one info line; it changes no action and saves nothing.
     */
    @Override
    public void logResponse(List<NotificationResponse> listOfNotificationResponse,
                            List<Notification> listOfNotifications) {
        // To do implement
        log.info("Log response will implement");
    }

    public PushSenderService(final JCmpHttpClient cmpHttpClient,
                             final ServiceEndpointConfiguration serviceEndPoint,
                             final Gson gson,
                             final CepMongoActionService actionService) {
        this.cmpHttpClient = cmpHttpClient;
        this.serviceEndPoint = serviceEndPoint;
        this.gson = gson;
        this.actionService = actionService;
    }

}
