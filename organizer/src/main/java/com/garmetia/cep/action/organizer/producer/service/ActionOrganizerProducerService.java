/*
 * Contract for publishing one CepActionOrganizerRequest to a named Kafka topic; both reader
 * threads call it once per batch they build.
 */
package com.garmetia.cep.action.organizer.producer.service;

import com.garmetia.cep.rule.odm.model.CepActionOrganizerRequest;

public interface ActionOrganizerProducerService {
    void sendCepResponseToQueue(String topicName, CepActionOrganizerRequest cepOrganizerRequest);
}
