/*
 * The kinds of failure a CepTemplateException reports when an action's content cannot be made.
 */
package com.garmetia.cep.rule.odm.exception;

public enum CepTemplateErrorType {
	TEMPLATE_CODE_IS_NOT_VALID,
	TEMPLATE_CONTENT_IS_NOT_VALID,
	TEMPLATE_KEYWORD_NOT_FOUND
}
