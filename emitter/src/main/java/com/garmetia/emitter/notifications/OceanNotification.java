/*
 * Turns a CepMongoAction into an OceanTask that holds its request id and its customer and
 * responsible ids.
 */
package com.garmetia.emitter.notifications;

import com.garmetia.emitter.request.OceanTask;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import lombok.Getter;

@Getter
public class OceanNotification extends Notification {

    private final OceanTask oceanTask;

    private OceanNotification(final CepMongoAction cepMongoAction) {
        super(cepMongoAction);
        oceanTask = new OceanTask();
        // Taken after super, so an action without a request id gets the one the Notification
        // constructor generated.
        oceanTask.setRequestId(cepMongoAction.getRequestId());
        oceanTask.setCustomerId(cepMongoAction.getCustomerId());
        oceanTask.setResponsibleId(cepMongoAction.getResponsibleId());
    }

    public static OceanNotification of(final CepMongoAction cepMongoAction) {
        return new OceanNotification(cepMongoAction);
    }
}
