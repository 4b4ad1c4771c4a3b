/*
 * The body of a CMP email call, filled by EmailNotification, which sets only the request id in
 * messageInfo.
 */
package com.garmetia.emitter.request;

import com.garmetia.emitter.response.MessageInfoResponse;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EmailRequest {

    private MessageInfoResponse messageInfo;
    private String emailAddress;
    private String subject;
    private String content;
}
