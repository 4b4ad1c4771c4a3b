/*
 * Contract for turning stored CEP actions into the notifications to send for them.
 */
package com.garmetia.cep.emitter.notification.factory;

import com.garmetia.emitter.notifications.Notification;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import java.util.List;

public interface NotificationFactory {
    List<Notification> generateNotifications(List<CepMongoAction> listOfActions);
}
