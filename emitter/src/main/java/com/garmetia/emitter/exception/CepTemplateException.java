/*
 * Raised with the failing action, its CepTemplateErrorType, the template code, and the keyword map
 * and keyword set involved. All are kept as given and read through the Lombok getters.
 */
package com.garmetia.emitter.exception;

import com.garmetia.cep.rule.odm.exception.CepTemplateErrorType;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import java.util.Map;
import java.util.Set;

import lombok.Getter;

/**
 * The content of an action could not be made from its template or keywords.
 */
@Getter
public class CepTemplateException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * transient: Java serialization skips action, keywordMap and keywords, so a deserialized copy
     * holds null for them, while templateCode and templateErrorType survive.
     */
    private final transient CepMongoAction action;
    private final CepTemplateErrorType templateErrorType;
    private final transient Map<String, String> keywordMap;
    private final transient Set<String> keywords;
    private final String templateCode;

    public CepTemplateException(final CepMongoAction action, final CepTemplateErrorType templateErrorType, final String message,
                                final Map<String, String> keywordMap, final Set<String> keywords, final String templateCode) {
        super(message);
        this.action = action;
        this.templateErrorType = templateErrorType;
        this.keywordMap = keywordMap;
        this.keywords = keywords;
        this.templateCode = templateCode;
    }
}
