/*
 * The body of a CMP SMS call; SmsNotification fills the request id, phone number and content.
 */
package com.garmetia.emitter.request;

import com.garmetia.emitter.response.MessageInfoResponse;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SmsRequest {

    private MessageInfoResponse messageInfo;
    private String phoneNumber;
    private String content;
}
