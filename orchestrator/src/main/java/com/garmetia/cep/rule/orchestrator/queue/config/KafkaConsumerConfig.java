/*
 * Builds two Kafka listener container factories from properties bound under the kafka prefix. One
 * decodes message values as CepKafkaModel and the other as CepActionOrganizerRequest. Each
 * container factory wraps its own consumer factory, and both consumer factories take their
 * settings from getProps. getProps gives them the same bootstrap address, offset reset policy and
 * auto-commit setting, and varies only the target value type and the consumer group. The bound
 * fields are read when the beans are built, so later changes to them do not reach existing
 * consumers.
 */
package com.garmetia.cep.rule.orchestrator.queue.config;

import com.garmetia.cep.rule.odm.model.CepActionOrganizerRequest;
import com.garmetia.queue.model.CepKafkaModel;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.config.ConcurrentKafkaListenerContainerFactory;
import org.springframework.kafka.core.ConsumerFactory;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.support.serializer.JsonDeserializer;

@Configuration
@ConfigurationProperties(prefix = "kafka")
public class KafkaConsumerConfig {


	/**
	 * Both consumer groups connect to this same broker list.
	 */
	private String bootstrapAddress;

	private String consumerTopicNameGroupId;

	private String actionOrganizerTopicNameGroupId;

	private String autoOffsetReset;

	@Bean("kafkaListenerReaderContainer")
	public ConcurrentKafkaListenerContainerFactory<String, CepKafkaModel> kafkaListenerContainerFactory() {
		final ConcurrentKafkaListenerContainerFactory<String, CepKafkaModel> factory = new ConcurrentKafkaListenerContainerFactory<>();
		factory.setConsumerFactory(consumerFactory());
		return factory;
	}


	@Bean
	public ConsumerFactory<String, CepKafkaModel> consumerFactory() {
		return new DefaultKafkaConsumerFactory<>(getProps(CepKafkaModel.class, consumerTopicNameGroupId));
	}


	/**
	 * Same pattern as the reader factory, but for CepActionOrganizerRequest values under the
	 * action-organizer group id.
	 */
	@Bean("kafkaListenerActionOrganizerContainer")
	public ConcurrentKafkaListenerContainerFactory<String,CepActionOrganizerRequest> kafkaListenerActionOrganizerContainerFactory() {
		final ConcurrentKafkaListenerContainerFactory<String, CepActionOrganizerRequest> factory = new ConcurrentKafkaListenerContainerFactory<>();
		factory.setConsumerFactory(consumerActionOrganizerFactory());
		return factory;
	}


	@Bean
	public ConsumerFactory<String, CepActionOrganizerRequest> consumerActionOrganizerFactory() {
		return new DefaultKafkaConsumerFactory<>(getProps(CepActionOrganizerRequest.class, actionOrganizerTopicNameGroupId));
	}



	/**
	 * Builds a fresh settings map on each call, so the two consumer factories never share or
	 * change each other's map. The value class and group id are the only parameters; every other
	 * entry comes from the bound fields.
	 */
	private Map<String, Object> getProps(final Class<?> kafkaClass, final String consumerGroupId) {
		final Map<String, Object> props = new HashMap<>();
		props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapAddress);
		props.put(ConsumerConfig.GROUP_ID_CONFIG, consumerGroupId);
		// Tells JsonDeserializer which class to build when a record carries no type header. The
		// producer side here sends no type headers, so this default decides the result type.
		props.put(JsonDeserializer.VALUE_DEFAULT_TYPE, kafkaClass);
		props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
		props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, JsonDeserializer.class);
		props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, autoOffsetReset);
		// Offsets are committed by the Kafka client on its own schedule, so a record can count as
		// consumed no matter how the listener finished with it.
		props.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, true);
		return props;
	}

	public String getBootstrapAddress() {
		return bootstrapAddress;
	}

	public String getConsumerTopicNameGroupId() {
		return consumerTopicNameGroupId;
	}

	public String getActionOrganizerTopicNameGroupId() {
		return actionOrganizerTopicNameGroupId;
	}

	public String getAutoOffsetReset() {
		return autoOffsetReset;
	}

	public void setBootstrapAddress(final String bootstrapAddress) {
		this.bootstrapAddress = bootstrapAddress;
	}

	public void setConsumerTopicNameGroupId(final String consumerTopicNameGroupId) {
		this.consumerTopicNameGroupId = consumerTopicNameGroupId;
	}

	public void setActionOrganizerTopicNameGroupId(final String actionOrganizerTopicNameGroupId) {
		this.actionOrganizerTopicNameGroupId = actionOrganizerTopicNameGroupId;
	}

	public void setAutoOffsetReset(final String autoOffsetReset) {
		this.autoOffsetReset = autoOffsetReset;
	}
}
