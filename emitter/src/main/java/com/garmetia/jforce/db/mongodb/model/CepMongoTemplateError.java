/*
 * Builds a CepMongoTemplateError from a CepTemplateException by copying its error type, template
 * code, keyword map, keyword set and the id of the failed action, so the stored error names what
 * could not be filled.
 */
package com.garmetia.jforce.db.mongodb.model;

import com.garmetia.cep.rule.odm.exception.CepTemplateErrorType;
import com.garmetia.emitter.exception.CepTemplateException;

import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * An action whose content could not be made: the template, the keywords and the action's id.
 */
@Getter
@Setter
public class CepMongoTemplateError extends CepEmitterError {

    private CepTemplateErrorType templateErrorType;
    private String templateCode;
    private String actionId;
    private Map<String, String> keywordMap;
    private Set<String> keywords;

    public static CepMongoTemplateError of(final CepTemplateException templateException) {
        CepMongoTemplateError error = new CepMongoTemplateError();
        error.setException(templateException);
        error.setTemplateErrorType(templateException.getTemplateErrorType());
        error.setTemplateCode(templateException.getTemplateCode());
        // Only the action's id is kept, and the exception must carry an action or this call throws
        // NullPointerException.
        error.setActionId(templateException.getAction().getId());
        error.setKeywordMap(templateException.getKeywordMap());
        error.setKeywords(templateException.getKeywords());
        return error;
    }
}
