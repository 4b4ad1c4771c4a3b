/*
 * Records delivery and template failures for emitter actions. Each handler logs the exception,
 * marks the affected CepMongoAction objects SENDED_FAIL and saves them through
 * CepMongoActionService, then saves an error record through CepEmitterErrorRepository and prints
 * the stack trace. For a CmpException the failed actions come from the exception's notifications,
 * filtered by its service type. For a CepTemplateException it is the single action the exception
 * carries. SystemRuntimeExceptionHandler's aspect does not save error records for these two
 * exception types, so these methods are where they are stored.
 */
package com.garmetia.cep.emitter.oap;

import com.garmetia.cep.emitter.repository.CepEmitterErrorRepository;
import com.garmetia.cep.emitter.service.CepMongoActionService;
import com.garmetia.cep.rule.odm.model.ActionType;
import com.garmetia.db.oracle.enums.CepNotificationStatuEnum;
import com.garmetia.emitter.enums.ServiceType;
import com.garmetia.emitter.exception.CepTemplateException;
import com.garmetia.emitter.exception.CmpException;
import com.garmetia.emitter.notifications.Notification;
import com.garmetia.jforce.db.mongodb.model.CepCmpError;
import com.garmetia.jforce.db.mongodb.model.CepMongoTemplateError;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * This class handles exceptions thrown by modules in case of errors.
 */
@Component
@RequiredArgsConstructor
@Slf4j
public class SystemExceptionHandler {

    /**
     * Only saveAll is called on it here, to persist the SENDED_FAIL status changes.
     */
    private final CepMongoActionService actionService;
    /**
     * Both CepCmpError and CepMongoTemplateError records go through this one repository.
     */
    private final CepEmitterErrorRepository emitterErrorRepository;

    /**
     * Handle cmp exception cases
     *
     * @param cmpException CmpException exception class
     */
    public void processCmpError(final CmpException cmpException) {
        log.error("[CMP Exception] Service type : {} , service url : {} , request : {}, exception message : {}",
                cmpException.getServiceType(),
                cmpException.getServiceUrl(),
                cmpException.getRequestBody(),
                cmpException.getMessage());

        // The status update runs before the error record is saved, so if saveAll throws, no
        // CepCmpError is stored and no stack trace is printed here.
        filterNotificationsByServiceTypeThenUpdateActionNotificationStatusToSendFail(cmpException.getServiceType(), cmpException.getNotifications());
        emitterErrorRepository.save(CepCmpError.of(cmpException));

        cmpException.printStackTrace();
    }

    /**
     * Handle template modulenin runtime ve validation hatalarinin islenmesi icin olusturuldu
     *
     * @param cepTemplateException
     */
    public void processTemplateError(final CepTemplateException cepTemplateException) {
        log.error("[Template Exception] Exception type : {} , exception message : {}",
                cepTemplateException.getTemplateErrorType(),
                cepTemplateException.getMessage());

        // The action held by the exception is changed in place, so any other holder of that same
        // object also sees SENDED_FAIL.
        cepTemplateException.getAction().setNotificationStatu(CepNotificationStatuEnum.SENDED_FAIL);
        // The single action is wrapped in a one-element list because the service offers only
        // saveAll.
        actionService.saveAll(Arrays.asList(cepTemplateException.getAction()));

        emitterErrorRepository.save(CepMongoTemplateError.of(cepTemplateException));

        cepTemplateException.printStackTrace();
    }

    /**
     * Description: fonksiyon igerisinde parametre olarak gelen actionlar filtrelenip notification type a gore ayrilmakta daha sonra bu actionlarin
     * durumu sended_fail olarak guncellenip mongodbde tekrar save edilir.
     *
     * @param serviceType
     * @param notifications
     */
    public void filterNotificationsByServiceTypeThenUpdateActionNotificationStatusToSendFail(final ServiceType serviceType, final List<Notification> notifications) {
        // Each service type selects one action type: EMAIL selects MAIL, SMS selects SMS, OCEAN
        // selects OCEAN and PUSH selects PUSH_NOTIFICATION. Any other service type, including
        // null, matches no branch, and nothing is saved. Example: for SMS with notifications of
        // types MAIL, SMS and null, only the SMS notification's action is updated and saved.
        if (ServiceType.EMAIL.equals(serviceType)) {
            // Null entries are dropped before getActionType is read. The list itself must be
            // non-null whenever one of these branches runs.
            actionService.saveAll(notifications
                    .stream()
                    .filter(notification -> Objects.nonNull(notification) && ActionType.MAIL.equals(notification.getActionType()))
                    .map(Notification::getCepMongoAction)
                    .map(cepMongoAction -> {
                        // The status is set on each action object in place and the same object is
                        // passed on, so the notifications keep references to the updated actions.
                        cepMongoAction.setNotificationStatu(CepNotificationStatuEnum.SENDED_FAIL);
                        return cepMongoAction;
                    })
                    .collect(Collectors.toList()));
        } else if (ServiceType.SMS.equals(serviceType)) {
            actionService.saveAll(notifications
                    .stream()
                    .filter(notification -> Objects.nonNull(notification) && ActionType.SMS.equals(notification.getActionType()))
                    .map(Notification::getCepMongoAction)
                    .map(cepMongoAction -> {
                        cepMongoAction.setNotificationStatu(CepNotificationStatuEnum.SENDED_FAIL);
                        return cepMongoAction;
                    })
                    .collect(Collectors.toList()));
        } else if (ServiceType.OCEAN.equals(serviceType)) {
            actionService.saveAll(notifications
                    .stream()
                    .filter(notification -> Objects.nonNull(notification) && ActionType.OCEAN.equals(notification.getActionType()))
                    .map(Notification::getCepMongoAction)
                    .map(cepMongoAction -> {
                        cepMongoAction.setNotificationStatu(CepNotificationStatuEnum.SENDED_FAIL);
                        return cepMongoAction;
                    })
                    .collect(Collectors.toList()));
        } else if (ServiceType.PUSH.equals(serviceType)) {
            actionService.saveAll(notifications
                    .stream()
                    .filter(notification -> Objects.nonNull(notification) && ActionType.PUSH_NOTIFICATION.equals(notification.getActionType()))
                    .map(Notification::getCepMongoAction)
                    .map(cepMongoAction -> {
                        cepMongoAction.setNotificationStatu(CepNotificationStatuEnum.SENDED_FAIL);
                        return cepMongoAction;
                    })
                    .collect(Collectors.toList()));
        }
    }
}
