/*
 * Each constant holds one or more KafkaMultipleUpdate pairs; both constants shown here hold a
 * single FAIL pair.
 */
package com.garmetia.db.oracle.enums;

import java.util.Arrays;
import java.util.List;

/**
 * The statuses written together on a readId range when a step fails.
 */
public enum KafkaMultipleUpdateManager {

	cepReaderError(new KafkaMultipleUpdate(KafkaStatuField.CEP_READER, KafkaRecordStatus.FAIL)),
	cepRuleOrchestratorError(new KafkaMultipleUpdate(KafkaStatuField.CEP_RULE_ORCHESTRATOR, KafkaRecordStatus.FAIL));

	private final List<KafkaMultipleUpdate> multipleUpdates;

	KafkaMultipleUpdateManager(KafkaMultipleUpdate... multipleUpdates) {
		// Arrays.asList returns a fixed-size list, so callers of getMultipleUpdates cannot add or
		// remove pairs.
		this.multipleUpdates = Arrays.asList(multipleUpdates);
	}

	public List<KafkaMultipleUpdate> getMultipleUpdates() {
		return multipleUpdates;
	}
}
