package com.garmetia.cep.rule.odm.model;

/**
 * The channel an action is sent through.
 */
public enum ActionType {
	SMS,
	MAIL,
	OCEAN,
	PUSH_NOTIFICATION
}
