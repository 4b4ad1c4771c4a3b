/*
 * Contract for a sender: sendNotificationThenLogResponse takes the full mixed list of
 * notifications and returns a response list, and logResponse records responses against the actions
 * those notifications hold.
 */
package com.garmetia.cep.emitter.notification.service.sender;

import com.garmetia.emitter.notifications.Notification;
import com.garmetia.emitter.response.NotificationResponse;

import java.util.List;

public interface NotificationSender {

    List<NotificationResponse> sendNotificationThenLogResponse(List<Notification> listOfNotifications);

    void logResponse(List<NotificationResponse> listOfNotificationResponse, List<Notification> listOfNotifications);
}
