package com.garmetia.db.oracle.model;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A notification template: subject and content with #keyword# placeholders.
 */
@Entity
@Table(name = "CEP_TEMPLATE")
@Getter
@Setter
public class CepTemplate {

	@Id
	private String templateCode;

	private String subject;

	@Lob
	private String content;
}
