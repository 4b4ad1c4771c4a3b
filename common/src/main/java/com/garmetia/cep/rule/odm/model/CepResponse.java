package com.garmetia.cep.rule.odm.model;

import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The ODM rule service's result: the readIds it processed.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class CepResponse {

	private Set<Long> processedReadIds;
}
