/*
 * Binds the four endpoint strings under cmp-crm-service-endpoint. The email and ocean senders read
 * their POST targets from this class, and any property left unset stays null.
 */
package com.garmetia.cep.emitter.notification.http.config;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Getter
@Setter
@Configuration
@ConfigurationProperties(prefix = "cmp-crm-service-endpoint")
public class ServiceEndpointConfiguration {

    private String smsEndPoint;
    private String emailEndPoint;
    private String oceanEndPoint;
    private String pushNotificationEndPoint;
}
