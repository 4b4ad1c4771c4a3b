package com.garmetia.emitter.response;

import com.garmetia.emitter.request.EnumCmpStatus;

import lombok.Getter;
import lombok.Setter;

/**
 * The emitter's request id and, in a response, CMP's record id and status for it.
 */
@Getter
@Setter
public class MessageInfoResponse {

    private String requestId;
    private String cmpRecordId;
    private EnumCmpStatus status;
}
