package com.garmetia.cep.emitter.repository;

import com.garmetia.db.oracle.enums.CepNotificationStatuEnum;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import java.time.LocalDateTime;
import java.util.Date;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * This class does CRUD operations with mongodb.
 */
@Repository
public interface CepMongoActionRepository extends MongoRepository<CepMongoAction, String> {

    /**
     * Both bounds are exclusive ($gt/$lt), so an action stamped exactly at firstDate or lastDate
     * is not returned. ?0 to ?2 bind to the parameters by position.
     */
    @Query("{'notificationStatu' : ?0, 'actionTime' : { $gt: ?1, $lt: ?2 }}")
    Page<CepMongoAction> findActions(CepNotificationStatuEnum notificationStatus, LocalDateTime firstDate, LocalDateTime lastDate, PageRequest pageRequest);

    Page<CepMongoAction> findByNotificationStatuAndActionTimeBetween(CepNotificationStatuEnum notificationStatus, LocalDateTime firstDate, LocalDateTime lastDate, PageRequest pageRequest);

    /**
     * This is a derived query on the field notificationStatu.
     */
    Page<CepMongoAction> findAllByNotificationStatu(final CepNotificationStatuEnum notificationStatus, final PageRequest pageRequest);

    /**
     * This method finds the actions between the given dates based on the given status.
     *
     * @param notificationStatus The status of the actions to be found.
     */
    @Query("{'notificationStatu' : ?0, 'actionTime' : { $gt: ?1, $lt: ?2 }}")
    Page<CepMongoAction> findActionsByDateUtil(CepNotificationStatuEnum notificationStatus, Date firstDate, Date lastDate, PageRequest pageRequest);
}
