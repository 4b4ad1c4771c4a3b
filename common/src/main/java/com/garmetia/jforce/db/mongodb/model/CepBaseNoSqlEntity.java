package com.garmetia.jforce.db.mongodb.model;

import org.springframework.data.annotation.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * Base of the Mongo documents: the document id, an ObjectId kept as its hex string.
 */
@Getter
@Setter
public abstract class CepBaseNoSqlEntity {

	@Id
	private String id;
}
