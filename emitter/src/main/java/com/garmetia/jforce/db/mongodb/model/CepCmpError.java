/*
 * of() turns a CmpException into an emitter error. setException fills the message and the
 * stack-trace text, then the service type, URL and request body are copied from the exception.
 */
package com.garmetia.jforce.db.mongodb.model;

import com.garmetia.emitter.enums.ServiceType;
import com.garmetia.emitter.exception.CmpException;

import lombok.Getter;
import lombok.Setter;

/**
 * A CMP call that failed: the service, its URL and the request body.
 */
@Getter
@Setter
public class CepCmpError extends CepEmitterError {

    private ServiceType serviceType;
    private String serviceUrl;
    private String requestBody;

    public static CepCmpError of(final CmpException cmpException) {
        // The inherited initializer sets errorTime to the moment of this construction.
        CepCmpError error = new CepCmpError();
        error.setException(cmpException);
        error.setServiceType(cmpException.getServiceType());
        error.setServiceUrl(cmpException.getServiceUrl());
        error.setRequestBody(cmpException.getRequestBody());
        return error;
    }
}
