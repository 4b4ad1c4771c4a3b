/*
 * Binds the properties under the jsoup-http-client prefix to three boxed fields, each of which
 * stays null when its property is absent.
 */
package com.garmetia.cep.emitter.notification.http.config;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Getter
@Setter
@Configuration
@ConfigurationProperties(prefix = "jsoup-http-client")
public class JSoupHttpClientConfiguration {

    private Integer maxBodySize;
    private Boolean ignoreContentType;
    private Boolean ignoreHttpErrors;
}
