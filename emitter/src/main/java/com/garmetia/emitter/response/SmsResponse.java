/*
 * CMP's answer to an SMS request: message info, a packet id and a history list.
 */
package com.garmetia.emitter.response;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SmsResponse extends NotificationResponse {

    private MessageInfoResponse messageInfo;
    private String packetId;
    private List<HistoryDto> historyList;
}
