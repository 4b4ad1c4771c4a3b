package com.garmetia.db.oracle.enums;

/**
 * A status field of a Mongo document and the field that keeps the time of its last update.
 */
public enum KafkaStatuField {

	CEP_READER("reader-status", "reader-status-update-time"),
	CEP_RULE_ORCHESTRATOR("orchestrator-status", "orchestrator-status-update-time"),
	CEP_ACTION_ORGANIZER_READER("organizer-reader-status", "organizer-reader-status-update-time"),
	CEP_ACTION_ORGANIZER_ORCHESTRATOR("organizer-orchestrator-status", "organizer-orchestrator-status-update-time");

	private final String fieldName;
	private final String updateTimeFieldName;

	KafkaStatuField(String fieldName, String updateTimeFieldName) {
		this.fieldName = fieldName;
		this.updateTimeFieldName = updateTimeFieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getUpdateTimeFieldName() {
		return updateTimeFieldName;
	}
}
