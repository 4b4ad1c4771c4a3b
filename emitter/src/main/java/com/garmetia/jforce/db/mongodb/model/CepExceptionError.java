/*
 * Wraps any exception as a CepExceptionError, recording the exception and the fully qualified name
 * of its runtime class so the stored error shows its type.
 */
package com.garmetia.jforce.db.mongodb.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Any other exception thrown in the emitter.
 */
@Getter
@Setter
public class CepExceptionError extends CepEmitterError {

    private String exceptionType;

    public static CepExceptionError of(final Exception exception) {
        CepExceptionError error = new CepExceptionError();
        error.setException(exception);
        error.setExceptionType(exception.getClass().getName());
        return error;
    }
}
