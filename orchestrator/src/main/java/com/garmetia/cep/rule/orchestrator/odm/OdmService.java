package com.garmetia.cep.rule.orchestrator.odm;

import com.garmetia.cep.rule.odm.model.CepActionOrganizerRequestWrapper;
import com.garmetia.cep.rule.odm.model.CepActionOrganizerResponseWrapper;
import com.garmetia.cep.rule.odm.model.OdmResponse;
import com.garmetia.queue.model.CepKafkaModel;

/**
 * Issue ODM rule service
 */
public interface OdmService {

	/**
	 * Issue ODM rule service with given list.
	 *
	 * @param cepKafkaModel the rule orchestrator msg
	 * @return the odm response
	 */
	OdmResponse callOdmActionService(CepKafkaModel cepKafkaModel);

	/**
	 * Issue ODM action organizer service with given request.
	 *
	 * @param cepActionOrganizerRequestWrapper the action organizer request
	 * @return the ODM response
	 */
	CepActionOrganizerResponseWrapper callOdmActionOrganizerService(CepActionOrganizerRequestWrapper cepActionOrganizerRequestWrapper);
}
