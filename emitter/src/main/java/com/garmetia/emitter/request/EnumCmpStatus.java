/*
 * The status CMP reports in a MessageInfoResponse for a request.
 */
package com.garmetia.emitter.request;

public enum EnumCmpStatus {
    INITIAL,
    EXCEPTION_CMP
}
