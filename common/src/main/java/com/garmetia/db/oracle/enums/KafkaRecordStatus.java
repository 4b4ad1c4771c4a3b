/*
 * The outcome written to a KafkaStatuField, as paired in KafkaMultipleUpdate.
 */
package com.garmetia.db.oracle.enums;

public enum KafkaRecordStatus {
	SUCCESS,
	FAIL
}
