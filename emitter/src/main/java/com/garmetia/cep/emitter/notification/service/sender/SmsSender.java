/*
 * SMS-specific NotificationSender type, which startProcess calls first; it declares no extra
 * methods.
 */
package com.garmetia.cep.emitter.notification.service.sender;

public interface SmsSender extends NotificationSender {
}
