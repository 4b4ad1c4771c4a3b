package com.garmetia.cep.rule.odm.model;

/**
 * TEMPLATE takes the content from a CepTemplate, DYNAMIC keeps the action's own content.
 */
public enum NotificationFormatType {
	TEMPLATE,
	DYNAMIC
}
