/*
 * Records one failed ODM call with its URL, request body and target service. The constructor used
 * decides exceptionType, and only the ODM_ERROR constructor keeps ODM's error body.
 */
package com.garmetia.cep.rule.odm.exception;

import com.garmetia.cep.rule.odm.model.exception.OdmExceptionModel;
import com.garmetia.db.oracle.enums.OdmActionType;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

/**
 * A failed ODM call: ODM_ERROR when the service answered with an error body, UNEXPECTED when the
 * call itself failed (the cause is kept).
 */
@Getter
public class OdmException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public enum OdmExceptionType {
		ODM_ERROR,
		UNEXPECTED
	}

	private final OdmExceptionType exceptionType;
	private final String url;
	private final String requestBody;
	private final OdmActionType actionType;
	private final OdmExceptionModel ibmOdmException;
	/**
	 * Starts empty and is never null; addErrorAttr only adds to it.
	 */
	private final Map<String, Object> errorAttrs = new HashMap<>();

	public OdmException(String url, String requestBody, OdmExceptionModel ibmOdmException, OdmActionType actionType) {
		// ibmOdmException must not be null, since its message becomes this exception's message.
		super(ibmOdmException.getMessage());
		this.exceptionType = OdmExceptionType.ODM_ERROR;
		this.url = url;
		this.requestBody = requestBody;
		this.ibmOdmException = ibmOdmException;
		this.actionType = actionType;
	}

	public OdmException(String url, String requestBody, Exception cause, OdmActionType actionType) {
		// cause must not be null; it is kept, and its message is reused.
		super(cause.getMessage(), cause);
		this.exceptionType = OdmExceptionType.UNEXPECTED;
		this.url = url;
		this.requestBody = requestBody;
		this.ibmOdmException = null;
		this.actionType = actionType;
	}

	public void addErrorAttr(Map<String, Object> attrs) {
		if (attrs != null) {
			// A key already present is overwritten by the new value; a null map is ignored.
			errorAttrs.putAll(attrs);
		}
	}
}
