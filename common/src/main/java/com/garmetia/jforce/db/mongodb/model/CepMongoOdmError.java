package com.garmetia.jforce.db.mongodb.model;

import com.garmetia.cep.rule.odm.exception.OdmException;
import com.garmetia.db.oracle.enums.OdmActionType;

import java.util.Date;
import java.util.Map;

import org.springframework.data.mongodb.core.mapping.Document;

import lombok.Getter;
import lombok.Setter;

/**
 * A failed ODM call: the service, the request and either the stack trace or ODM's error body.
 */
@Document("Cep_Odm_Error")
@Getter
@Setter
public class CepMongoOdmError extends CepBaseNoSqlEntity {

	private OdmException.OdmExceptionType exceptionType;
	private OdmActionType actionType;
	private String serviceUrl;
	private String requestBody;
	private Date errorTime;
	private String exceptionDetailMessage;
	private CepMongoOdmErrorDetail errorDetail;
	private Map<String, Object> errorAttrs;
}
