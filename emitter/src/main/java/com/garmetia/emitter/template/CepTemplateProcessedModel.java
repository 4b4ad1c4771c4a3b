package com.garmetia.emitter.template;

import lombok.Getter;
import lombok.Setter;

/**
 * A template's subject and content with their keywords replaced.
 */
@Getter
@Setter
public class CepTemplateProcessedModel {

    private String subject;
    private String content;
}
