/*
 * Creates an ascending index named readIdIndex on the readId field of the Cep_Customer MongoDB
 * collection once this bean is built, which happens only after the mongoTemplate bean exists.
 */
package com.garmetia.cep.data.reader.config;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.index.Index;

@Configuration
@DependsOn("mongoTemplate")
public class MongoCollectionsConfig {

	@Autowired
	private MongoTemplate mongoTemplate;

	@PostConstruct
	public void initIndexes() {
		// ensureIndex leaves an existing index with the same definition in place, so running this
		// on every startup is harmless.
		mongoTemplate.indexOps("Cep_Customer")
				.ensureIndex(new Index().on("readId", Sort.Direction.ASC)
						.named("readIdIndex"));
	}
}
