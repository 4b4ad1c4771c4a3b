/*
 * The answer to an Ocean request: a success flag and a message.
 */
package com.garmetia.emitter.response;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OceanResponse extends NotificationResponse {

    private boolean success;
    private String message;
}
