/*
 * A push notification with no request object of its own; it only gets the request id the
 * Notification constructor assigns.
 */
package com.garmetia.emitter.notifications;

import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

public class PushNotification extends Notification {

    private PushNotification(final CepMongoAction cepMongoAction) {
        super(cepMongoAction);
    }

    public static PushNotification of(final CepMongoAction cepMongoAction) {
        return new PushNotification(cepMongoAction);
    }
}
