package com.garmetia.jforce.db.mongodb.model;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import org.springframework.data.mongodb.core.mapping.Document;

import lombok.Getter;
import lombok.Setter;

/**
 * An error of the emitter. The kinds of error are kept in one collection, told apart by their
 * class.
 */
@Document("Cep_Emitter_Error")
@Getter
@Setter
public abstract class CepEmitterError extends CepBaseNoSqlEntity {

    private Date errorTime = new Date();
    private String message;
    private String errorDetail;

    protected void setException(final Exception exception) {
        StringWriter errors = new StringWriter();
        exception.printStackTrace(new PrintWriter(errors));
        message = exception.getMessage();
        errorDetail = errors.toString();
    }
}
