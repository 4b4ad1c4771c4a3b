package com.garmetia.db.oracle.enums;

/**
 * The step whose Kafka send failed.
 */
public enum KafkaErrorType {
	READER,
	RULE_ORCHESTRATOR,
	ACTION_ORGANIZER,
	ACTION_ORGANIZER_ORCHESTRATOR
}
