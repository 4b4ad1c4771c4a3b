package com.garmetia.db.oracle.enums;

/**
 * One status field and the status it is set to.
 */
public class KafkaMultipleUpdate {

	private final KafkaStatuField statuField;
	private final KafkaRecordStatus status;

	public KafkaMultipleUpdate(KafkaStatuField statuField, KafkaRecordStatus status) {
		this.statuField = statuField;
		this.status = status;
	}

	public KafkaStatuField getStatuField() {
		return statuField;
	}

	public KafkaRecordStatus getStatus() {
		return status;
	}
}
