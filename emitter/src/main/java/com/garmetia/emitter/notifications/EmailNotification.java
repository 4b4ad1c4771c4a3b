/*
 * Builds a CMP email request from a CepMongoAction. The action's request id goes into a
 * MessageInfoResponse, and the address, subject and content are copied across.
 */
package com.garmetia.emitter.notifications;

import com.garmetia.emitter.request.EmailRequest;
import com.garmetia.emitter.response.MessageInfoResponse;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import lombok.Getter;

@Getter
public class EmailNotification extends Notification {

    private final EmailRequest emailRequest;

    private EmailNotification(final CepMongoAction cepMongoAction) {
        super(cepMongoAction);
        MessageInfoResponse messageInfo = new MessageInfoResponse();
        // Read after super, which sets a request id when the action had none, so the email request
        // always carries an id.
        messageInfo.setRequestId(cepMongoAction.getRequestId());
        emailRequest = new EmailRequest();
        emailRequest.setMessageInfo(messageInfo);
        emailRequest.setEmailAddress(cepMongoAction.getEmailAddress());
        emailRequest.setSubject(cepMongoAction.getEmailSubject());
        emailRequest.setContent(cepMongoAction.getEmailContent());
    }

    public static EmailNotification of(final CepMongoAction cepMongoAction) {
        return new EmailNotification(cepMongoAction);
    }
}
