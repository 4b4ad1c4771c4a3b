package com.garmetia.cep.rule.orchestrator.http;

import com.garmetia.cep.rule.odm.exception.OdmException;
import com.garmetia.cep.rule.odm.model.exception.OdmExceptionModel;
import com.garmetia.cep.rule.orchestrator.http.config.JsoupHttpClientConfiguration;
import com.garmetia.db.oracle.enums.OdmActionType;
import com.google.gson.Gson;

import java.util.Map;
import java.util.Optional;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Issue a POST request to ODM services
 */
@Service
public class JOdmHttpClient {

	private static final Logger log = LoggerFactory.getLogger(JOdmHttpClient.class);

	@Autowired
	private JsoupHttpClientConfiguration httpClientConfiguration;

	@Autowired
	private Gson gson;

	/**
	 * Do POST to ODM rule services
	 *
	 * @param serviceUrl    the service url
	 * @param body          the request body
	 * @param responseType  the response type
	 * @param odmActionType the ODM action type
	 * @param errorAttrs    the attributes added to the error
	 * @param <T>           generic type for response model
	 * @return the t
	 */
	public <T> T doPost(String serviceUrl, String body, Class<T> responseType,OdmActionType odmActionType, Map<String, Object> errorAttrs) {
		String responseBody = null;
		OdmException exceptionError;
		try {
			// With ignoreHttpErrors false, Jsoup itself throws on non-2xx statuses, so those land
			// in the catch below instead of the error-body branch.
			Optional<Connection.Response> response = Optional.of(Jsoup.connect(serviceUrl)
					.maxBodySize(httpClientConfiguration.getMaxBodySize())
					.ignoreContentType(httpClientConfiguration.getIgnoreContentType())
					.ignoreHttpErrors(httpClientConfiguration.getIgnoreHttpErrors()).method(Connection.Method.POST)
					.timeout(httpClientConfiguration.getTimeout()).header("Accept", "application/json")
					.header("Content-type", "application/json").requestBody(body).execute());

			responseBody = response.get().body();
			// Only 200 counts as success. Any other status, even another 2xx, has its body parsed
			// as an ODM error.
			if (response.get().statusCode() == 200) {
				return gson.fromJson(responseBody, responseType);
			} else {
				String errorBody = response.get().body();
				log.error("ODM rule execute Error:Service URL:{},Message:{}", serviceUrl, errorBody);
				// A non-JSON error body makes Gson throw, and the catch below turns it into an
				// exception-wrapping OdmException instead.
				OdmExceptionModel odmExceptionModel = gson.fromJson(errorBody, OdmExceptionModel.class);				
				exceptionError = new OdmException(serviceUrl, body,odmExceptionModel,odmActionType);
				exceptionError.addErrorAttr(errorAttrs); 
			}

		} catch (Exception e) {
			log.error("ODM rule execute Unexpected Error:Service URL:{},Error:{}", serviceUrl, e);
			exceptionError = new OdmException(serviceUrl, body,e,odmActionType);
			exceptionError.addErrorAttr(errorAttrs);
		}
		// The throw sits outside the try, so an OdmException built in the else branch is never
		// rewrapped by the catch.
		throw exceptionError;
	}

}
