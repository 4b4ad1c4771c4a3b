/*
 * Contract for publishing the two message kinds, ODM rule results and organized action responses,
 * to a topic named by the caller.
 */
package com.garmetia.cep.rule.orchestrator.queueservice;

import com.garmetia.cep.rule.odm.model.CepActionOrganizerResponse;
import com.garmetia.cep.rule.odm.model.OdmResponse;

public interface OrchestratorProducerService {

    void sendCepResponseToQueue(String topicName, OdmResponse message);

    void sendOrganizedResponseToWriterQueue(String topicName, CepActionOrganizerResponse message);
}
