/*
 * Exposes a GET endpoint at /cache/template/{templateCode} that asks the template service to evict
 * one cached template and returns the service's response as is.
 */
package com.garmetia.cep.emitter.controller;

import com.garmetia.cep.emitter.service.ICepTemplateService;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cache")
public class CacheController {

    private final ICepTemplateService templateService;


    /**
     * Evicts the cached template for the given template code.
     */
    @GetMapping("/template/{templateCode}")
    public ResponseEntity<String> cleanTemplateCache(@PathVariable(value = "templateCode", required = true) String templateCode) {
        // No status or body is built here, because the service decides both; a request without the
        // code segment does not match this mapping.
        return templateService.evictSingleTemplate(templateCode);
    }

    public CacheController(final ICepTemplateService templateService) {
        this.templateService = templateService;
    }
}
