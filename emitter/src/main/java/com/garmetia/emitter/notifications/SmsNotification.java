/*
 * Builds a CMP SMS request from a CepMongoAction: its request id in a MessageInfoResponse, plus
 * the phone number and SMS content.
 */
package com.garmetia.emitter.notifications;

import com.garmetia.emitter.request.SmsRequest;
import com.garmetia.emitter.response.MessageInfoResponse;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import lombok.Getter;

@Getter
public class SmsNotification extends Notification {

    private final SmsRequest smsRequest;

    private SmsNotification(final CepMongoAction cepMongoAction) {
        super(cepMongoAction);
        MessageInfoResponse messageInfo = new MessageInfoResponse();
        // Read after super, which assigns a UUID when the action has none, so the request id here
        // is never null.
        messageInfo.setRequestId(cepMongoAction.getRequestId());
        smsRequest = new SmsRequest();
        smsRequest.setMessageInfo(messageInfo);
        smsRequest.setPhoneNumber(cepMongoAction.getPhoneNumber());
        smsRequest.setContent(cepMongoAction.getSmsContent());
    }

    public static SmsNotification of(final CepMongoAction cepMongoAction) {
        return new SmsNotification(cepMongoAction);
    }
}
