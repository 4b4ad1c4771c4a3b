/*
 * Binds the action-organizer-producer-topic properties and declares a NewTopic bean from them,
 * which Spring Kafka's admin support uses to create the topic when it does not exist.
 */
package com.garmetia.cep.action.organizer.queu;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.apache.kafka.clients.admin.NewTopic;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.config.TopicBuilder;

@Configuration
@ConfigurationProperties(prefix = "action-organizer-producer-topic")
@Setter
@Getter
public class ActionOrganizerProducerTopicConfiguration {
    private String topicName;
    private Integer partitionCount;
    private Integer replicasCount;
    private String maxMessageByte;
    private String cleanupPolicy;

    @Bean
    public NewTopic actionOrganizerProducerTopic() {

        // Topic-level settings are string-valued, so both properties are passed through unchanged.
        Map<String, String> props = new HashMap<>();
        props.put("max.message.bytes", maxMessageByte);
        props.put("cleanup.policy", cleanupPolicy);

        // partitions and replicas take primitive ints, so an unset count property fails here when
        // it is unboxed.
        return TopicBuilder.name(topicName)
                .partitions(partitionCount)
                .replicas(replicasCount)
                .configs(props)
                .build();

    }
}
