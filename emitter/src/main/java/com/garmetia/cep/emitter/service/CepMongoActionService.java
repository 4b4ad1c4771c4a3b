/*
 * Declares the emitter's action store: paged lookup by notification status within a time window,
 * bulk save, and lookup by ID. The exception handlers use saveAll to persist SENDED_FAIL statuses.
 */
package com.garmetia.cep.emitter.service;

import com.garmetia.db.oracle.enums.CepNotificationStatuEnum;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

/**
 * This class is a service class for CepMongoAction objects.
 */
public interface CepMongoActionService {
    Page<CepMongoAction> findActionsByDateUtil(CepNotificationStatuEnum notificationStatus, Date firstDate, Date lastDate, PageRequest pageRequest);

    List<CepMongoAction> saveAll(List<CepMongoAction> actions);

    CepMongoAction findById(String actionId);
}
