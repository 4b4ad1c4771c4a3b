package com.garmetia.cep.rule.odm.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One cell of the #table# keyword: its column header and its value.
 */
@Getter
@Setter
@NoArgsConstructor
public class CepMailProvider {

	private String columnName;
	private String fieldValue;
}
