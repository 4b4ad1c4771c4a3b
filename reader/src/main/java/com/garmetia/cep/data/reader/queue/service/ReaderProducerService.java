/*
 * Contract for publishing one CepKafkaModel message to a named topic.
 */
package com.garmetia.cep.data.reader.queue.service;

import com.garmetia.queue.model.CepKafkaModel;

public interface ReaderProducerService {
    void sendOdmJsonToQueue(String topicName , CepKafkaModel message);
}
