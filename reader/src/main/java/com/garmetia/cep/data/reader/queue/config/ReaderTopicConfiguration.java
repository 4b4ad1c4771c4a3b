/*
 * Builds a NewTopic bean from properties under "reader-topic", combining the topic name, partition
 * count and replica count with three topic-level settings. When a KafkaAdmin is in the context,
 * Spring Kafka uses NewTopic beans to create missing topics at startup. The fields are filled
 * through the setters before readerTopic runs.
 */
package com.garmetia.cep.data.reader.queue.config;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.admin.NewTopic;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.config.TopicBuilder;

@Configuration
@ConfigurationProperties(prefix = "reader-topic")
public class ReaderTopicConfiguration {
    private String topicName;

    private Integer partitionCount;

    private Integer replicasCount;

    private String maxMessageByte;

    private String cleanupPolicy;

    private String retentionMs;

    @Bean
    public NewTopic readerTopic() {
        // Keys are raw Kafka topic config names, and each value is put as bound, so an unset
        // property becomes a null entry.
        Map<String,String> props = new HashMap<>();
        props.put("max.message.bytes",maxMessageByte);
        props.put("cleanup.policy",cleanupPolicy);
        props.put("retention.ms",retentionMs);
        // partitionCount and replicasCount are unboxed to int here, so both must be bound or bean
        // creation fails with a NullPointerException.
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

    public String getRetentionMs() {
        return retentionMs;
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

    public void setRetentionMs(final String retentionMs) {
        this.retentionMs = retentionMs;
    }
}
