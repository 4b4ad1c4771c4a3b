/*
 * Declares the emitter contract: process a batch of actions, run the paged parallel read, and set
 * or read a started flag.
 */
package com.garmetia.cep.emitter.notification.service.emitter;

import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import java.util.List;

public interface EmitterService {

    Boolean startProcess(List<CepMongoAction> content);

    void readParallel();

    void jobStart();

    void jobStop();

    Boolean isJobStarted();
}
