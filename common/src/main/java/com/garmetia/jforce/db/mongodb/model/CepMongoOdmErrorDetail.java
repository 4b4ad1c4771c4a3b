/*
 * Mirrors OdmExceptionModel's four fields. The all-args constructor takes code, message, details
 * and errorCode in that order.
 */
package com.garmetia.jforce.db.mongodb.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class CepMongoOdmErrorDetail {

	private Integer code;
	private String message;
	private String details;
	private String errorCode;
}
