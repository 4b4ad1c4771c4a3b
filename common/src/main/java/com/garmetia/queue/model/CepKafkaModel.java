package com.garmetia.queue.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One reader batch: the customers' JSON texts and their readId range [startIndex, endIndex).
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class CepKafkaModel {

	private Long startIndex;
	private Long endIndex;
	private List<String> messages;
}
