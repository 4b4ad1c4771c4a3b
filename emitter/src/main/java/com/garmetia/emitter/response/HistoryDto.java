/*
 * One entry of the history list in CMP's SMS and email responses.
 */
package com.garmetia.emitter.response;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class HistoryDto {

    private String serviceName;
}
