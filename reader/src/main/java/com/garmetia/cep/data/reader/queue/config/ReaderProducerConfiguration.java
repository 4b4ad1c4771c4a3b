/*
 * Binds Kafka producer settings from properties under the "kafka" prefix and turns them into a
 * producer factory and a KafkaTemplate that send String-keyed CepKafkaModel records as JSON.
 * Spring fills the fields through the setters before the bean methods run, so the factory reads
 * whatever values were bound, and an unset property puts a null into the producer config map. The
 * template bean calls producerFactory() directly; in a @Configuration class Spring's proxying
 * returns the one factory bean rather than building a second.
 */
package com.garmetia.cep.data.reader.queue.config;

import static org.apache.kafka.clients.producer.ProducerConfig.BOOTSTRAP_SERVERS_CONFIG;
import static org.apache.kafka.clients.producer.ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG;
import static org.apache.kafka.clients.producer.ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG;

import com.garmetia.queue.model.CepKafkaModel;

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
public class ReaderProducerConfiguration {
    /**
     * Broker address list, passed to the producer as bootstrap.servers.
     */
    private String bootstrapAddress;

    private String messageMaxBytes;

    private String messageRequestSize;

    private String bufferMemory;

    private String requestTimeoutMs;

    private String deliveryTimeoutMs;

    @Bean
    public KafkaTemplate<String, CepKafkaModel> kafkaTemplate() {
        return new KafkaTemplate<String, CepKafkaModel>(producerFactory());
    }

    @Bean
    public ProducerFactory<String, CepKafkaModel> producerFactory() {
        Map<String, Object> config = new HashMap<>();
        config.put(BOOTSTRAP_SERVERS_CONFIG, bootstrapAddress);
        // With type-info headers turned off, records carry only the JSON body, so consumers must
        // know the target type themselves rather than read it from a header.
        config.put(JsonSerializer.ADD_TYPE_INFO_HEADERS,false);
        config.put(KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        config.put(VALUE_SERIALIZER_CLASS_CONFIG, JsonSerializer.class);
        // The size, buffer and timeout values stay Strings here; the Kafka client parses numeric
        // config strings when a producer is created, so a non-numeric value fails then, not at
        // property binding.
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
