package com.garmetia.jforce.db.mongodb.model;

import com.garmetia.db.oracle.enums.KafkaErrorType;

import java.util.Date;
import java.util.List;

import org.springframework.data.mongodb.core.mapping.Document;

import lombok.Getter;
import lombok.Setter;

/**
 * A Kafka send that failed: the readId range or the ids of the record, where it went, and why.
 */
@Document("Cep_Kafka_Error")
@Getter
@Setter
public class CepKafkaError extends CepBaseNoSqlEntity {

	private Long startIndex;
	private Long endIndex;
	private List<Long> readIdList;
	private List<String> organizerIdList;
	private KafkaErrorType errorType;
	private Date errorTime;
	private String errorDetail;
	private String topic;
	private Integer partion;
}
