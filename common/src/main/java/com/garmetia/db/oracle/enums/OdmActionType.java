package com.garmetia.db.oracle.enums;

/**
 * The ODM service a call went to: the rule (action) service or the action organizer service.
 */
public enum OdmActionType {
	RULE_ORC,
	ACTION_ORG
}
