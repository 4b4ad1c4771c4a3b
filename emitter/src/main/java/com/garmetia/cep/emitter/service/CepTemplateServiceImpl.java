/*
 * Turns a stored template into ready text by replacing #keyword# placeholders. prepare checks and
 * trims the template code, loads the template through the cached repository lookup, and then runs
 * replaceContentKeywords on the content, the subject, or both, as requested.
 * replaceContentKeywords collects placeholders with findKeywords and fills each one from the
 * keyword map. When the map lacks the table placeholder, it builds that placeholder from the
 * grouped mail providers through CepHtmlUtil. Each validation failure is thrown as a
 * CepTemplateException that carries the action and the template code.
 */
package com.garmetia.cep.emitter.service;

import com.garmetia.cep.emitter.repository.CepTemplateRepository;
import com.garmetia.cep.emitter.util.CepHtmlUtil;
import com.garmetia.cep.rule.odm.exception.CepTemplateErrorType;
import com.garmetia.cep.rule.odm.model.CepMailProvider;
import com.garmetia.db.oracle.model.CepTemplate;
import com.garmetia.emitter.exception.CepTemplateException;
import com.garmetia.emitter.template.CepTemplateProcessedModel;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * This class is a service class for CepTemplate objects.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class CepTemplateServiceImpl implements ICepTemplateService {
    private final CepTemplateRepository cepTemplateRepository;

    public static final String KEYWORD_STANDART_CHARACTER = "#";
    public static final String REGEX_KEYWORD = KEYWORD_STANDART_CHARACTER + "[a-zA-Z0-9]+" + KEYWORD_STANDART_CHARACTER;

    /**
     * This method returns the CepTemplate with the given template code.
     *
     * @param templateCode The template code
     * @return the template
     */
    @Override
    public CepTemplate findByTemplateCode(final String templateCode) {
        // The repository's @Cacheable caches the result in "singleTemplate", keyed by the code
        // passed here; prepare passes the trimmed code.
        return cepTemplateRepository.findByTemplateCode(templateCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResponseEntity<String> evictSingleTemplate(final String templateCode) {
        // Only logs and builds a 200 response; the eviction itself is declared by @CacheEvict on
        // the interface method.
        log.info("Template cache cleaned with template code : {}", templateCode);
        return ResponseEntity.ok("Template cache cleaned with template code " + templateCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HashSet<String> findKeywords(final String content) {
        final HashSet<String> keywords = new HashSet<>();

        final Pattern pattern = Pattern.compile(REGEX_KEYWORD);
        final Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            // Strips the surrounding '#' characters. Example: "#a##b#" yields {a, b}, while
            // "#a#b#" yields only {a}, because the middle '#' was consumed by the first match. The
            // set keeps each keyword once.
            keywords.add(content.substring(matcher.start() + 1, matcher.end() - 1));
        }

        return keywords;
    }

    /**
     * Formats the given keyword to add "#" before and after it.
     *
     * @param keyword
     * @return the formatted keyword
     */
    private String toFormattedKeyword(final String keyword) {
        return KEYWORD_STANDART_CHARACTER + keyword + KEYWORD_STANDART_CHARACTER;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String replaceContentKeywords(final CepMongoAction action,
                                         final String content,
                                         final HashMap<String, String> odmKeywordMap,
                                         final String templateCode,
                                         final HashMap<String, List<CepMailProvider>> responsibleGroupedActionContentProviders) {
        // Null, empty or whitespace-only text throws, so a prepare call that includes a blank
        // subject or blank content fails here.
        if (content == null || content.trim().length() == 0) {
            throw new CepTemplateException(action, CepTemplateErrorType.TEMPLATE_CONTENT_IS_NOT_VALID, "Content is empty", null, null, templateCode);
        }

        final HashSet<String> keywords = findKeywords(content);

        final int replaceMapCount = odmKeywordMap == null ? 0 : odmKeywordMap.size();

        // With a null or empty map, any keyword throws, even when the only keyword is the table
        // keyword, which would not need the map.
        if (!keywords.isEmpty() && (odmKeywordMap == null || odmKeywordMap.size() == 0)) {
            throw new CepTemplateException(action, CepTemplateErrorType.TEMPLATE_KEYWORD_NOT_FOUND, "In template keywords size:" + keywords.size() + " ODM Keyword size:" + replaceMapCount, odmKeywordMap, keywords, templateCode);
        }

        String finalContent = content;

        if (!keywords.isEmpty()) {
            for (String keyword : keywords) {
                if (!odmKeywordMap.containsKey(keyword)) {
                    if (CepHtmlUtil.CONTENT_TABLE_KEYWORD.equals(keyword)) {
                        Map<String, String> odmTableMap = CepHtmlUtil.parseHtml(responsibleGroupedActionContentProviders);
                        // The table is built from the grouped providers only when the map lacks
                        // that key. A map entry for it takes precedence through the else branch.
                        finalContent = finalContent.replaceAll(toFormattedKeyword(CepHtmlUtil.CONTENT_TABLE_KEYWORD), Matcher.quoteReplacement(odmTableMap.get(keyword)));
                        continue;
                    }

                    // Stops at the first keyword that has no value and no table rule. The loop
                    // follows HashSet order, so which missing keyword gets reported is not fixed.
                    throw new CepTemplateException(action, CepTemplateErrorType.TEMPLATE_KEYWORD_NOT_FOUND, "Keyword:" + keyword + " not found in map", odmKeywordMap, keywords, templateCode);
                } else {
                    // replaceAll swaps every occurrence, so one pass per distinct keyword is
                    // enough, and quoteReplacement keeps '$' and '\' in values literal. Example:
                    // "Hi #name#, #name#" with name=Ali gives "Hi Ali, Ali".
                    finalContent = finalContent.replaceAll(toFormattedKeyword(keyword), Matcher.quoteReplacement(odmKeywordMap.get(keyword)));
                }
            }
        }

        return finalContent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CepTemplateProcessedModel prepare(final CepMongoAction action,
                                             final String templateCode,
                                             final HashMap<String, String> keywordMap,
                                             final boolean includeContent,
                                             final boolean includeSubject,
                                             final HashMap<String, List<CepMailProvider>> responsibleGroupedActionContentProviders) {
        final CepTemplateProcessedModel processedModel = new CepTemplateProcessedModel();

        // hasLength rejects null and empty codes but lets whitespace-only codes through; those are
        // trimmed below and then looked up.
        if (!StringUtils.hasLength(templateCode)) {
            throw new CepTemplateException(action, CepTemplateErrorType.TEMPLATE_CODE_IS_NOT_VALID, "Template code is empty", null, null, templateCode);
        }

        final CepTemplate cepTemplate = findByTemplateCode(templateCode.trim());

        if (cepTemplate == null) {
            throw new CepTemplateException(action, CepTemplateErrorType.TEMPLATE_CODE_IS_NOT_VALID, "Template code :" + templateCode + " is not found in db", null, null, templateCode);
        }

        // Content and subject use the same keyword map and providers. A flag left false leaves
        // that field unset on the returned model.
        if (includeContent) {
            processedModel.setContent(replaceContentKeywords(action, cepTemplate.getContent(), keywordMap, templateCode, responsibleGroupedActionContentProviders));
        }

        if (includeSubject) {
            processedModel.setSubject(replaceContentKeywords(action, cepTemplate.getSubject(), keywordMap, templateCode, responsibleGroupedActionContentProviders));
        }

        return processedModel;
    }
}
