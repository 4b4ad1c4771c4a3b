/*
 * The outcome of opening an Ocean task, kept in CepMongoAction's oceanTaskStatu.
 */
package com.garmetia.db.oracle.enums;

public enum CepOceanTaskStatuEnum {
	SENDED_SUCCESS,
	SENDED_FAIL
}
