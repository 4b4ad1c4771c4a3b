/*
 * Stored in Cep_Final_Actions and handed to the notification classes, each of which reads only its
 * own fields. SmsNotification reads phoneNumber and smsContent. EmailNotification reads the email
 * address, subject and content. OceanNotification reads the customer and responsible ids.
 */
package com.garmetia.jforce.db.mongodb.model;

import com.garmetia.cep.rule.odm.model.ActionType;
import com.garmetia.cep.rule.odm.model.CepMailProvider;
import com.garmetia.cep.rule.odm.model.NotificationFormatType;
import com.garmetia.db.oracle.enums.CepNotificationStatuEnum;
import com.garmetia.db.oracle.enums.CepOceanTaskStatuEnum;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.data.mongodb.core.mapping.Document;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One action to notify a customer or a responsible, with its content and its sending outcome.
 */
@Document("Cep_Final_Actions")
@Getter
@Setter
@ToString
public class CepMongoAction extends CepBaseNoSqlEntity {

	private Long customerId;
	private Long responsibleId;
	private ActionType actionType;
	private NotificationFormatType formatType;
	private Date actionTime;
	private CepNotificationStatuEnum notificationStatu;

	private String phoneNumber;
	private String smsTemplateId;
	private String smsContent;

	private String emailAddress;
	private String emailTemplateId;
	private String emailSubject;
	private String emailContent;

	private HashMap<String, String> reservedAttrs;
	private HashMap<String, List<CepMailProvider>> responsibleGroupedActionContentProviders;

	/**
	 * The Notification constructor fills this with a random UUID only when it is null, so an
	 * action that is built into a notification again keeps the same request id.
	 */
	private String requestId;
	private String cmpRecordId;
	private CepOceanTaskStatuEnum oceanTaskStatu;
	private String oceanResponseMessage;
}
