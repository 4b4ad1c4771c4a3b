/*
 * Wraps a failed CMP call's cause with the service type, URL, request body and the notifications
 * it carried. CepCmpError.of copies these into a stored error.
 */
package com.garmetia.emitter.exception;

import com.garmetia.emitter.enums.ServiceType;
import com.garmetia.emitter.notifications.Notification;

import java.util.List;

import lombok.Getter;

/**
 * A CMP call that failed, with the notifications it was made for.
 */
@Getter
public class CmpException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * transient: Java serialization drops the notification list.
     */
    private final transient List<Notification> notifications;
    private final ServiceType serviceType;
    private final String serviceUrl;
    private final String requestBody;

    public CmpException(final List<Notification> notifications, final ServiceType serviceType, final String serviceUrl,
                        final String requestBody, final Exception cause) {
        // cause must not be null; its message becomes this exception's message.
        super(cause.getMessage(), cause);
        this.notifications = notifications;
        this.serviceType = serviceType;
        this.serviceUrl = serviceUrl;
        this.requestBody = requestBody;
    }
}
