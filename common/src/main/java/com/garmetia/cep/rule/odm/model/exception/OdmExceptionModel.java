package com.garmetia.cep.rule.odm.model.exception;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The error body an ODM rule service answers with.
 */
@Getter
@Setter
@NoArgsConstructor
public class OdmExceptionModel {

	private Integer code;
	private String message;
	private String details;
	private String errorCode;
}
