package com.garmetia.emitter.response;

/**
 * What a CMP service answers for one request.
 */
public abstract class NotificationResponse {
}
