/*
 * The sending state of a CepMongoAction, kept in its notificationStatu field.
 */
package com.garmetia.db.oracle.enums;

public enum CepNotificationStatuEnum {
	PENDING_TO_SEND,
	CONTINUE,
	SENDED_SUCCESS,
	SENDED_FAIL
}
