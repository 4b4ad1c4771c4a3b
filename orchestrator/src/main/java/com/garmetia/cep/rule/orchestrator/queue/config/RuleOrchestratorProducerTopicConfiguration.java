/*
 * Declares one Kafka topic as a NewTopic bean. Its name, partition count, replica count and two
 * topic-level settings come from properties under the rule-orchestrator-producer-topic prefix.
 * When a KafkaAdmin is present in the context, it reads NewTopic beans at startup and creates any
 * topic that the broker does not have yet.
 */
package com.garmetia.cep.rule.orchestrator.queue.config;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.admin.NewTopic;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.config.TopicBuilder;

@Configuration
@ConfigurationProperties(prefix = "rule-orchestrator-producer-topic")
public class RuleOrchestratorProducerTopicConfiguration {

    private String topicName;

    private Integer partitionCount;

    private Integer replicasCount;

    private String maxMessageByte;

    private String cleanupPolicy;


    /**
     * TopicBuilder's partitions and replicas take int, so these Integer fields are unboxed. If
     * either property is unbound, building this bean throws a NullPointerException.
     */
    @Bean
    public NewTopic ruleOrchestratorProducerTopic() {
        final Map<String, String> props = new HashMap<>();
        // The map keys are Kafka topic configuration names, and the values are passed to the
        // broker as strings. For example, a cleanupPolicy of compact makes the broker keep only
        // the latest record for each key.
        props.put("max.message.bytes", maxMessageByte);
        props.put("cleanup.policy", cleanupPolicy);
        return TopicBuilder.name(topicName)
                .partitions(partitionCount)
                .replicas(replicasCount)
                .configs(props)
                .build();
    }

    public String getTopicName() {
        return topicName;
    }

    public Integer getPartitionCount() {
        return partitionCount;
    }

    public Integer getReplicasCount() {
        return replicasCount;
    }

    public String getMaxMessageByte() {
        return maxMessageByte;
    }

    public String getCleanupPolicy() {
        return cleanupPolicy;
    }

    public void setTopicName(final String topicName) {
        this.topicName = topicName;
    }

    public void setPartitionCount(final Integer partitionCount) {
        this.partitionCount = partitionCount;
    }

    public void setReplicasCount(final Integer replicasCount) {
        this.replicasCount = replicasCount;
    }

    public void setMaxMessageByte(final String maxMessageByte) {
        this.maxMessageByte = maxMessageByte;
    }

    public void setCleanupPolicy(final String cleanupPolicy) {
        this.cleanupPolicy = cleanupPolicy;
    }
}
