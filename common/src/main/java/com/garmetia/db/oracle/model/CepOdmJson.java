package com.garmetia.db.oracle.model;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * One customer as the ETL prepared it for ODM: insurer and insured are JSON texts.
 */
@Entity
@Table(name = "CEP_ODM_JSON")
@Getter
@Setter
public class CepOdmJson {

	@Id
	private Long readId;

	private Long customerNo;

	@Lob
	private String insurerJson;

	@Lob
	private String insuredJson;
}
