/*
 * CMP's answer to an email request: its message info and a history list.
 */
package com.garmetia.emitter.response;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EmailResponse extends NotificationResponse {

    private MessageInfoResponse messageInfo;
    private List<HistoryDto> historyList;
}
