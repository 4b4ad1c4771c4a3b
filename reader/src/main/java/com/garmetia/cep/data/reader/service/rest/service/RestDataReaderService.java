package com.garmetia.cep.data.reader.service.rest.service;

import org.springframework.web.bind.annotation.RestController;

/**
 * Picked up as a bean through the starter's com.garmetia.* component scan.
 */
@RestController
public class RestDataReaderService {
    
}
