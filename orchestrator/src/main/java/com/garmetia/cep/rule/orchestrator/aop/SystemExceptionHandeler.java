/*
 * Records each OdmException thrown from advised methods under the com.garmetia packages as a Mongo
 * error document. The after-throwing advice hands the exception to createOdmError. That method
 * copies the request context and adds either a stack trace or the ODM error detail, depending on
 * the exception type. The advice then inserts the record through the repository.
 */
package com.garmetia.cep.rule.orchestrator.aop;

import com.garmetia.cep.rule.odm.exception.OdmException;
import com.garmetia.cep.rule.odm.model.exception.OdmExceptionModel;
import com.garmetia.cep.rule.orchestrator.repository.mongo.CepMongoOdmErrorRepository;
import com.garmetia.jforce.db.mongodb.model.CepMongoOdmError;
import com.garmetia.jforce.db.mongodb.model.CepMongoOdmErrorDetail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

import javax.annotation.PostConstruct;

import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class SystemExceptionHandeler.
 *
 */
@Aspect
@Component
public class SystemExceptionHandeler {

	/**
	 * Static logger, used only by init to confirm that the aspect bean was created.
	 */
	private final static Logger log = LoggerFactory.getLogger(SystemExceptionHandeler.class);
	

	/**
	 * Field-injected repository that receives each built error record; it must be set before any
	 * advice runs.
	 */
	@Autowired
	private CepMongoOdmErrorRepository cepMongoOdmRepository;

	/**
	 * <p>
	 * Execute when the application throws an OdmException
	 * </p>.
	 *
	 * @param odmException the exception
	 */
	@AfterThrowing(pointcut = "execution(* com.garmetia..* (..))", throwing = "odmException")
	public void processOdmError(OdmException odmException) {
		// Runs when any method under the com.garmetia packages throws an OdmException, and stores one
		// error record per call. The exception keeps propagating after this advice returns.
		CepMongoOdmError mongoCepError = createOdmError(odmException);
		// If insert itself throws, that exception leaves the advice in place of the original
		// OdmException.
		cepMongoOdmRepository.insert(mongoCepError); 
	}
  
	/**
	 * get Stack Trace
	 * @param ex the Exception
	 * @return Stack Trace
	 */
	public String getStackTrace(Exception ex) {
		// Renders the printed stack trace, including its causes, into a String by pointing
		// printStackTrace at an in-memory writer.
		StringWriter errors = new StringWriter();
		ex.printStackTrace(new PrintWriter(errors));
		return errors.toString();
	}

	/**
	 * Builds the record in a fixed order: common request fields first, then detail that depends on
	 * the type, then optional attributes.
	 */
	private CepMongoOdmError createOdmError(OdmException odmException) { 
		
		CepMongoOdmError mongoError = new CepMongoOdmError();  
		mongoError.setExceptionType(odmException.getExceptionType());
		mongoError.setActionType(odmException.getActionType()); 
		mongoError.setRequestBody(odmException.getRequestBody());
		mongoError.setServiceUrl(odmException.getUrl()); 
		// The error time is taken when the advice runs, not when the exception was created.
		mongoError.setErrorTime(Calendar.getInstance().getTime());
		// Only UNEXPECTED and ODM_ERROR add detail; any other type leaves both the detail message
		// and the error detail unset. For UNEXPECTED, the stored trace is that of the wrapped
		// cause, not of the OdmException itself.
		if (mongoError.getExceptionType() == OdmException.OdmExceptionType.UNEXPECTED) {
			mongoError.setExceptionDetailMessage(getStackTrace((Exception)odmException.getCause()));
		} else if(mongoError.getExceptionType() == OdmException.OdmExceptionType.ODM_ERROR){
			// For ODM_ERROR, the error model parsed from the ODM service body is turned into a
			// stored detail object.
			mongoError.setErrorDetail(createErrorDetail(odmException.getIbmOdmException()));
		}
		
    	// A null or empty attribute map is skipped, so the record leaves errorAttrs unset rather
    	// than storing an empty map.
    	if(odmException.getErrorAttrs() != null && !odmException.getErrorAttrs().isEmpty()) {
    		mongoError.setErrorAttrs(odmException.getErrorAttrs());
    	}
		
		return mongoError;

	}

	/**
	 * Passes code, message, details and errorCode from the ODM error model into the detail
	 * constructor, in that order.
	 */
	private CepMongoOdmErrorDetail createErrorDetail(OdmExceptionModel exceptionDetail) {
		return new CepMongoOdmErrorDetail(exceptionDetail.getCode(),
				exceptionDetail.getMessage(), exceptionDetail.getDetails(), exceptionDetail.getErrorCode());
	}

	
	/** The Post Construct. */
	@PostConstruct
	public void init() {
		log.info("System Exception Handeler created");
	}

}
