/*
 * Builds two KafkaTemplate beans from properties bound under the kafka prefix. One sends
 * OdmResponse values and the other sends CepActionOrganizerResponse values. Both producer
 * factories come from createProducerFactory, which gives identical settings each time, so the two
 * templates differ only in their declared value type. Keys are sent as plain strings and values as
 * JSON with no type headers. Size, buffer and timeout settings come from the bound string fields.
 */
package com.garmetia.cep.rule.orchestrator.queue.config;

import com.garmetia.cep.rule.odm.model.CepActionOrganizerResponse;
import com.garmetia.cep.rule.odm.model.OdmResponse;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.core.ProducerFactory;
import org.springframework.kafka.support.serializer.JsonSerializer;

@Configuration
@ConfigurationProperties(prefix = "kafka")
public class KafkaProducerConfiguration {

    private String bootstrapAddress;
    private String messageMaxBytes;
    private String messageRequestSize;

    private String bufferMemory;

    private String requestTimeoutMs;

    private String deliveryTimeoutMs;

    /**
     * Two KafkaTemplate beans exist, so an injection point picks one by its generic value type or
     * by bean name.
     */
    @Bean
    public KafkaTemplate<String, OdmResponse> kafkaTemplate() {
        return new KafkaTemplate<>(producerFactory());
    }
    
    @Bean
    public KafkaTemplate<String, CepActionOrganizerResponse >  kafkaOrganizerTemplate() {
        return new KafkaTemplate<>(producersFactory());
    }


    @Bean
    public ProducerFactory<String, OdmResponse> producerFactory() {
        // The factory is built with wildcard types, and erasure means this cast is never checked
        // at runtime. What can actually be sent is limited by the configured serializers, not by
        // this cast.
        return (ProducerFactory<String, OdmResponse>) createProducerFactory();
    }

    @Bean
    public ProducerFactory<String, CepActionOrganizerResponse > producersFactory() {
        return (ProducerFactory<String, CepActionOrganizerResponse>) createProducerFactory();
    }

    /**
     * Each call builds a new settings map and a new factory, so the two producer factory beans are
     * separate objects with equal settings.
     */
    private DefaultKafkaProducerFactory<?, ?> createProducerFactory() {
        final Map<String, Object> config = new HashMap<>();
        config.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapAddress);
        // Without type headers, consumers cannot learn the value class from the record itself. The
        // consumer side here sets a default value type for that reason.
        config.put(JsonSerializer.ADD_TYPE_INFO_HEADERS, false);
        config.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        config.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, JsonSerializer.class);
        // These values go in as the bound strings. The Kafka client parses them into numbers when
        // a producer is created, and it rejects text it cannot parse at that point.
        config.put(ProducerConfig.MAX_REQUEST_SIZE_CONFIG,messageRequestSize);
        config.put(ProducerConfig.BUFFER_MEMORY_CONFIG,bufferMemory);
        config.put(ProducerConfig.REQUEST_TIMEOUT_MS_CONFIG,requestTimeoutMs);
        config.put(ProducerConfig.DELIVERY_TIMEOUT_MS_CONFIG,deliveryTimeoutMs);
        return new DefaultKafkaProducerFactory<>(config);
    }

    public String getBootstrapAddress() {
        return bootstrapAddress;
    }

    public String getMessageMaxBytes() {
        return messageMaxBytes;
    }

    public String getMessageRequestSize() {
        return messageRequestSize;
    }

    public String getBufferMemory() {
        return bufferMemory;
    }

    public String getRequestTimeoutMs() {
        return requestTimeoutMs;
    }

    public String getDeliveryTimeoutMs() {
        return deliveryTimeoutMs;
    }

    public void setBootstrapAddress(final String bootstrapAddress) {
        this.bootstrapAddress = bootstrapAddress;
    }

    public void setMessageMaxBytes(final String messageMaxBytes) {
        this.messageMaxBytes = messageMaxBytes;
    }

    public void setMessageRequestSize(final String messageRequestSize) {
        this.messageRequestSize = messageRequestSize;
    }

    public void setBufferMemory(final String bufferMemory) {
        this.bufferMemory = bufferMemory;
    }

    public void setRequestTimeoutMs(final String requestTimeoutMs) {
        this.requestTimeoutMs = requestTimeoutMs;
    }

    public void setDeliveryTimeoutMs(final String deliveryTimeoutMs) {
        this.deliveryTimeoutMs = deliveryTimeoutMs;
    }
}
