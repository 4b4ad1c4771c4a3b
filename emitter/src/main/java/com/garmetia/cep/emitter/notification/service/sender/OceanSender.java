/*
 * Ocean-specific NotificationSender type that EmitterServiceImpl injects; it declares no extra
 * methods.
 */
package com.garmetia.cep.emitter.notification.service.sender;

public interface OceanSender extends NotificationSender {
}
