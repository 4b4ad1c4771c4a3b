/*
 * Builds the Kafka producer used to publish organizer requests. Properties under the kafka prefix
 * are bound to the fields, then copied into a producer config map. The KafkaTemplate bean wraps
 * the factory built from that map. Keys are plain strings and values are CepActionOrganizerRequest
 * objects written as JSON.
 */
package com.garmetia.cep.action.organizer.queu;

import com.garmetia.cep.rule.odm.model.CepActionOrganizerRequest;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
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
@Getter
@Setter
public class KafkaProducerConfiguration {
    private String bootstrapAddress;
    private String messageMaxBytes;
    private String messageRequestSize;
    private String bufferMemory;
    private String requestTimeoutMs;
    private String deliveryTimeoutMs;


    @Bean
    public KafkaTemplate<String, CepActionOrganizerRequest> kafkaTemplate() {
        // The @Configuration proxy intercepts this call, so the template uses the shared factory
        // bean rather than a second instance.
        return new KafkaTemplate<>(producerFactory());
    }


    @Bean
    public ProducerFactory<String, CepActionOrganizerRequest> producerFactory() {
        Map<String, Object> config = new HashMap<>();

        config.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapAddress);
        // No type-info headers are written, so consumers must know the target type themselves
        // instead of reading it from the record.
        config.put("spring.json.add.type.headers", false);
        config.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        config.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, JsonSerializer.class);
        // These size, buffer and timeout limits arrive as strings; the Kafka client parses them
        // into numbers when a producer is created, so a non-numeric value fails at that point.
        config.put("max.request.size",messageRequestSize);
        config.put(ProducerConfig.BUFFER_MEMORY_CONFIG,bufferMemory);
        config.put("request.timeout.ms",requestTimeoutMs);
        config.put("delivery.timeout.ms",deliveryTimeoutMs);

        return new DefaultKafkaProducerFactory<>(config);
    }

}
