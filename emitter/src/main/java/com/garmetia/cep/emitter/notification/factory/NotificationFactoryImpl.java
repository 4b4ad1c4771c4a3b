/*
 * Turns stored CEP actions into SMS, email, Ocean or push notifications, picking the notification
 * class from each action's type. Before a notification is built, assignContent fills the action's
 * content in place. A TEMPLATE action has its email or SMS template rendered by the template
 * service, and a DYNAMIC action has keywords replaced in the content it already carries. Template
 * errors go to the system exception handler and are replaced by a fallback value, so one bad
 * template does not stop the batch.
 */
package com.garmetia.cep.emitter.notification.factory;

import com.garmetia.cep.emitter.oap.SystemExceptionHandler;
import com.garmetia.cep.emitter.service.ICepTemplateService;
import com.garmetia.cep.rule.odm.model.ActionType;
import com.garmetia.cep.rule.odm.model.NotificationFormatType;
import com.garmetia.emitter.exception.CepTemplateException;
import com.garmetia.emitter.notifications.EmailNotification;
import com.garmetia.emitter.notifications.Notification;
import com.garmetia.emitter.notifications.OceanNotification;
import com.garmetia.emitter.notifications.PushNotification;
import com.garmetia.emitter.notifications.SmsNotification;
import com.garmetia.emitter.template.CepTemplateProcessedModel;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class NotificationFactoryImpl implements NotificationFactory {

    private final ICepTemplateService templateService;
    private final SystemExceptionHandler exceptionHandler;

    @Override
    public List<Notification> generateNotifications(List<CepMongoAction> listOfActions) {
        List<Notification> notifications = new ArrayList<>();
        // Output keeps the input order. Actions of other types are skipped with a warning, so the
        // result can be shorter than the input, and an empty input gives an empty list.
        listOfActions.forEach(cepAction -> {
            if(ActionType.SMS.equals(cepAction.getActionType())) {
                // Content is set on the action first because the notification is then created from
                // that same action object.
                assignContent(cepAction);
                notifications.add(SmsNotification.of(cepAction));
            } else if(ActionType.MAIL.equals(cepAction.getActionType())) {
                assignContent(cepAction);
                notifications.add(EmailNotification.of(cepAction));
            } else if(ActionType.OCEAN.equals(cepAction.getActionType())) {
                assignContent(cepAction);
                // Ocean and push actions also pass through assignContent, but it only sets fields
                // for MAIL and SMS, so their content stays as it was.
                notifications.add(OceanNotification.of(cepAction));
            } else if(ActionType.PUSH_NOTIFICATION.equals(cepAction.getActionType())) {
                assignContent(cepAction);
                notifications.add(PushNotification.of(cepAction));
            } else {
                log.warn("Unsupported action type : {}", cepAction.getActionType());
            }
        });
        return notifications;
    }

    /**
     * Only the MAIL and SMS branches write anything; a format other than TEMPLATE or DYNAMIC, or
     * any other action type, leaves the action untouched.
     */
    public void assignContent(CepMongoAction cepMongoAction){
        if(NotificationFormatType.TEMPLATE.equals(cepMongoAction.getFormatType())) {
            if(ActionType.MAIL.equals(cepMongoAction.getActionType())) {
                final CepTemplateProcessedModel contentModel = prepareEmailWithExceptionHandling(cepMongoAction);
                // On a template error the model is a freshly constructed
                // CepTemplateProcessedModel, and its default content and subject overwrite these
                // fields.
                cepMongoAction.setEmailContent(contentModel.getContent());
                cepMongoAction.setEmailSubject(contentModel.getSubject());
            }else if(ActionType.SMS.equals(cepMongoAction.getActionType())) {
                final CepTemplateProcessedModel contentModel = prepareSmsWithExceptionHandling(cepMongoAction);
                cepMongoAction.setSmsContent(contentModel.getContent());
            }
        }
        if(NotificationFormatType.DYNAMIC.equals(cepMongoAction.getFormatType())){
            if(ActionType.MAIL.equals(cepMongoAction.getActionType())) {
                cepMongoAction.setEmailContent(replaceEmailContentKeywordsWithExceptionHandling(cepMongoAction));
            } else if(ActionType.SMS.equals(cepMongoAction.getActionType())) {
                cepMongoAction.setSmsContent(replaceSmsContentKeywordsWithExceptionHandling(cepMongoAction));
            }
        }
    }

    public CepTemplateProcessedModel prepareEmailWithExceptionHandling(CepMongoAction cepMongoAction) {
        try {
            // Renders the action's email template with its reserved attributes and grouped content
            // providers, passing both flags as true, as the SMS variant does.
            return templateService.prepare(cepMongoAction, cepMongoAction.getEmailTemplateId(), cepMongoAction.getReservedAttrs(), true, true, cepMongoAction.getResponsibleGroupedActionContentProviders());
        } catch (CepTemplateException exception) {
            // The error is not rethrown, so control falls through to the empty model below.
            exceptionHandler.processTemplateError(exception);
        }
        return new CepTemplateProcessedModel();
    }

    public CepTemplateProcessedModel prepareSmsWithExceptionHandling(CepMongoAction cepMongoAction) {
        try {
            return templateService.prepare(cepMongoAction, cepMongoAction.getSmsTemplateId(), cepMongoAction.getReservedAttrs(), true, true,cepMongoAction.getResponsibleGroupedActionContentProviders());
        } catch (CepTemplateException exception) {
            exceptionHandler.processTemplateError(exception);
        }
        return new CepTemplateProcessedModel();
    }

    public String replaceEmailContentKeywordsWithExceptionHandling(CepMongoAction cepMongoAction) {
        try {
            // Keyword replacement runs over the email content the action already holds, with its
            // email template id passed along.
            return templateService.replaceContentKeywords(cepMongoAction, cepMongoAction.getEmailContent(), cepMongoAction.getReservedAttrs(), cepMongoAction.getEmailTemplateId(), cepMongoAction.getResponsibleGroupedActionContentProviders());
        } catch (CepTemplateException exception) {
            exceptionHandler.processTemplateError(exception);
        }
        // The fallback is the unchanged content, so the caller's assignment leaves the field as it
        // was.
        return cepMongoAction.getEmailContent();
    }

    public String replaceSmsContentKeywordsWithExceptionHandling(CepMongoAction cepMongoAction) {
        try {
            return templateService.replaceContentKeywords(cepMongoAction, cepMongoAction.getSmsContent(), cepMongoAction.getReservedAttrs(), cepMongoAction.getSmsTemplateId(),cepMongoAction.getResponsibleGroupedActionContentProviders());
        } catch (CepTemplateException exception) {
            exceptionHandler.processTemplateError(exception);
        }
         // Same fallback as for email: the SMS content stays as it was.
         return cepMongoAction.getSmsContent();
    }

}
