package com.garmetia.cep.rule.odm.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The ODM rule service's answer for one reader batch, with the batch's readId range.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class OdmResponse {

	private CepResponse cepResponse;
	private Long startIndex;
	private Long endIndex;
}
