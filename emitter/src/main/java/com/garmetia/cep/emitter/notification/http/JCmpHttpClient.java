/*
 * Sends a JSON request body by POST to a given service URL with Jsoup and reads the reply as a
 * JSON array of SMS, email or Ocean responses using Gson. The three public methods differ only in
 * the response class and the service type they record. Each wraps any failure of the call or the
 * parsing in a CmpException carrying the notifications, URL and request. The body size limit and
 * the content-type and HTTP-error handling come from the injected Jsoup configuration.
 */
package com.garmetia.cep.emitter.notification.http;

import com.garmetia.cep.emitter.notification.http.config.JSoupHttpClientConfiguration;
import com.garmetia.emitter.enums.ServiceType;
import com.garmetia.emitter.exception.CmpException;
import com.garmetia.emitter.notifications.Notification;
import com.garmetia.emitter.response.EmailResponse;
import com.garmetia.emitter.response.NotificationResponse;
import com.garmetia.emitter.response.OceanResponse;
import com.garmetia.emitter.response.SmsResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class JCmpHttpClient {
    private static final Logger log = LoggerFactory.getLogger(JCmpHttpClient.class);
    private final JSoupHttpClientConfiguration httpClientConfiguration;
    private final Gson gson;

    private static final String APPLICATION_JSON = "application/json";
    private static final String ACCEPT = "Accept";
    private static final String CONTENT_TYPE = "Content-type";

    public List<NotificationResponse> doPostSms(List<Notification> notifications, String serviceUrl, String request) {
        try {
            return callService(serviceUrl, request, SmsResponse.class);
        } catch (Exception e) {
            throw new CmpException(notifications, ServiceType.SMS, serviceUrl, request, e);
        }
    }

    public List<NotificationResponse> doPostEmail(List<Notification> notifications, String serviceUrl, String request) {
        try {
            return callService(serviceUrl, request, EmailResponse.class);
        } catch (Exception e) {
            throw new CmpException(notifications, ServiceType.EMAIL, serviceUrl, request, e);
        }
    }

    public List<NotificationResponse> doPostOcean(List<Notification> notifications, String serviceUrl, String request) {
        try {
            return callService(serviceUrl, request, OceanResponse.class);
        } catch (Exception e) {
            throw new CmpException(notifications, ServiceType.OCEAN, serviceUrl, request, e);
        }
    }

    private <T extends NotificationResponse> List<NotificationResponse> callService(String serviceUrl, String request, Class<T> clazz) throws IOException {
        log.debug("[CMP] url: {}, request : {}", serviceUrl, request);
        // With ignoreHttpErrors true, an error status still returns normally and its body goes to
        // Gson; with it false, Jsoup throws before any body is read.
        Optional<Connection.Response> response = Optional.of(Jsoup.connect(serviceUrl)
                .maxBodySize(httpClientConfiguration.getMaxBodySize())
                .ignoreContentType(httpClientConfiguration.getIgnoreContentType())
                .ignoreHttpErrors(httpClientConfiguration.getIgnoreHttpErrors())
                .method(Connection.Method.POST)
                .header(ACCEPT, APPLICATION_JSON)
                .header(CONTENT_TYPE, APPLICATION_JSON)
                .requestBody(request)
                .execute());
        String responseBody = response.get().body();
        log.debug("[CMP] url: {}, response : {}", serviceUrl, responseBody);
        // The parameterized type makes Gson build elements of the concrete response class, for
        // example List<SmsResponse>; an empty body yields null rather than an empty list.
        return gson.fromJson(responseBody, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
