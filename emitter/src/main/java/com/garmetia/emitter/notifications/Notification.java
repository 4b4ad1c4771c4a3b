package com.garmetia.emitter.notifications;

import com.garmetia.cep.rule.odm.model.ActionType;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import java.util.UUID;

import lombok.Getter;

/**
 * An action ready to be sent. The action gets a request id, so that a CMP response can be matched
 * back to it.
 */
@Getter
public abstract class Notification {

    private final CepMongoAction cepMongoAction;

    protected Notification(final CepMongoAction cepMongoAction) {
        if (cepMongoAction.getRequestId() == null) {
            cepMongoAction.setRequestId(UUID.randomUUID().toString());
        }
        this.cepMongoAction = cepMongoAction;
    }

    public ActionType getActionType() {
        return cepMongoAction.getActionType();
    }
}
