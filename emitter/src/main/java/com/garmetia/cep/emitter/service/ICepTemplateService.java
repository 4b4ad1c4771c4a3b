package com.garmetia.cep.emitter.service;

import com.garmetia.cep.rule.odm.model.CepMailProvider;
import com.garmetia.db.oracle.model.CepTemplate;
import com.garmetia.emitter.template.CepTemplateProcessedModel;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.http.ResponseEntity;

/**
 * This class is a service class for CepTemplate objects.
 */
public interface ICepTemplateService {

    /**
     * Results come from the "singleTemplate" cache keyed by code. evictSingleTemplate must get the
     * same trimmed code that prepare looks up, or the wrong entry is cleared.
     */
    CepTemplate findByTemplateCode(final String templateCode);

    /**
     * Cache cleaning operation for the selected template.
     *
     * @param templateCode The template code
     */
    @CacheEvict(cacheNames = "singleTemplate", key = "#templateCode")
    ResponseEntity<String> evictSingleTemplate(final String templateCode);

    /**
     * Finds the keywords in the given content. It is a Set<String> object.
     *
     * @param content The content that needs to be searched for keywords.
     */
    Set<String> findKeywords(final String content);

    /**
     * Throws CepTemplateException for blank content, for keywords with an empty map, and for any
     * keyword other than "table" that is missing from the map.
     */
    String replaceContentKeywords(final CepMongoAction action, final String content, final HashMap<String, String> odmKeywordMap, final String templateCode, final HashMap<String, List<CepMailProvider>> responsibleGroupedActionContentProviders);

    /**
     * Throws CepTemplateException when the code is empty or not found. Only the requested parts
     * are set.
     */
    CepTemplateProcessedModel prepare(final CepMongoAction action, final String templateCode, final HashMap<String, String> keywordMap, final boolean includeContent, final boolean includeSubject, final HashMap<String, List<CepMailProvider>> responsibleGroupedActionContentProviders);
}
