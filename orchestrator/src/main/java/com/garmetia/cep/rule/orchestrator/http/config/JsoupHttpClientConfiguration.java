/*
 * Holds the Jsoup HTTP client settings that Spring Boot binds from properties under the
 * jsoup-http-client prefix. The binder fills the fields through the setters, and JOdmHttpClient
 * reads them through the getters on each request. Because the fields use wrapper types, an unset
 * property stays null instead of defaulting to zero or false.
 */
package com.garmetia.cep.rule.orchestrator.http.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Externalize the simple http client
 */
@Configuration
@ConfigurationProperties(prefix = "jsoup-http-client")
public class JsoupHttpClientConfiguration {

    /**
     * Maximum response body size for Jsoup.
     */
    private Integer maxBodySize;

    /**
     * Whether to ignore HTTP content-type errors.
     */
    private Boolean ignoreContentType;

    /**
     * Whether to ignore HTTP error codes.
     */
    private Boolean ignoreHttpErrors;

    /**
     * Request timeout.
     */
    private Integer timeout;


    public Integer getMaxBodySize() {
        return maxBodySize;
    }

    public Boolean getIgnoreContentType() {
        return ignoreContentType;
    }

    public Boolean getIgnoreHttpErrors() {
        return ignoreHttpErrors;
    }

    public Integer getTimeout() {
        return timeout;
    }

    /**
     * Setter-based binding needs these setters; without them the matching properties would never
     * reach the fields.
     */
    public void setMaxBodySize(final Integer maxBodySize) {
        this.maxBodySize = maxBodySize;
    }

    public void setIgnoreContentType(final Boolean ignoreContentType) {
        this.ignoreContentType = ignoreContentType;
    }

    public void setIgnoreHttpErrors(final Boolean ignoreHttpErrors) {
        this.ignoreHttpErrors = ignoreHttpErrors;
    }

    public void setTimeout(final Integer timeout) {
        this.timeout = timeout;
    }

}
