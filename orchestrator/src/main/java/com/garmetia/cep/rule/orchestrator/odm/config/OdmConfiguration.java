/*
 * Holds the two service URLs bound from properties under the odm prefix; Spring's property binding
 * fills them through the setters, and readers get them through the getters.
 */
package com.garmetia.cep.rule.orchestrator.odm.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "odm")
public class OdmConfiguration {
	
	/**
	 * Stays null if the odm.action-service-url property is not set.
	 */
	private String actionServiceUrl;
	
	private String actionOrganizerServiceUrl;


	public String getActionServiceUrl() {
		return actionServiceUrl;
	}

	public String getActionOrganizerServiceUrl() {
		return actionOrganizerServiceUrl;
	}

	public void setActionServiceUrl(final String actionServiceUrl) {
		this.actionServiceUrl = actionServiceUrl;
	}

	public void setActionOrganizerServiceUrl(final String actionOrganizerServiceUrl) {
		this.actionOrganizerServiceUrl = actionOrganizerServiceUrl;
	}
}
