package com.garmetia.jforce.db.mongodb.model;

import com.garmetia.cep.rule.odm.model.ActionType;
import com.garmetia.db.oracle.enums.CepNotificationStatuEnum;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The part of an earlier action in Cep_Final_Actions that the organizer sends as history.
 */
@Getter
@Setter
@ToString
public class CepMongoActionHistory {

	private Long customerId;
	private ActionType actionType;
	private Date actionTime;
	private CepNotificationStatuEnum notificationStatu;
}
