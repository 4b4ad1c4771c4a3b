/*
 * Calls the two ODM rule services over HTTP through JOdmHttpClient. When a call fails, it marks
 * the related records as failed through IMongoUtilService before rethrowing. callOdmActionService
 * posts a batch of messages built by OdmUtil and stamps the batch's start and end indexes onto the
 * response. callOdmActionOrganizerService serializes its wrapper with Gson and, on failure, picks
 * the raw-actions name for the status update from the responsible flag.
 */
package com.garmetia.cep.rule.orchestrator.odm;

import com.garmetia.cep.rule.odm.exception.OdmException;
import com.garmetia.cep.rule.odm.model.CepActionOrganizerRequestWrapper;
import com.garmetia.cep.rule.odm.model.CepActionOrganizerResponseWrapper;
import com.garmetia.cep.rule.odm.model.OdmResponse;
import com.garmetia.cep.rule.orchestrator.http.JOdmHttpClient;
import com.garmetia.cep.rule.orchestrator.odm.config.OdmConfiguration;
import com.garmetia.cep.rule.orchestrator.service.IMongoUtilService;
import com.garmetia.db.oracle.enums.KafkaMultipleUpdateManager;
import com.garmetia.db.oracle.enums.KafkaRecordStatus;
import com.garmetia.db.oracle.enums.KafkaStatuField;
import com.garmetia.db.oracle.enums.OdmActionType;
import com.garmetia.queue.model.CepKafkaModel;
import com.google.gson.Gson;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service to interact Odm Rule
 */
@Service
public class OdmServiceImpl implements OdmService {

    /**
     * Used only to serialize the action organizer request.
     */
    @Autowired
    private Gson gson;

    private final OdmConfiguration odmConfiguration;
    private final JOdmHttpClient jHttpClient;
    private final IMongoUtilService mongoUtilService;

    public OdmServiceImpl(final OdmConfiguration odmConfiguration, final JOdmHttpClient jHttpClient, final IMongoUtilService mongoUtilService) {
        this.odmConfiguration = odmConfiguration;
        this.jHttpClient = jHttpClient;
        this.mongoUtilService = mongoUtilService;
    }

    @Override
    public OdmResponse callOdmActionService(final CepKafkaModel cepKafkaModel) {
    	// The index range goes into the error attributes, so a stored error can be matched to the
    	// same range that the catch block marks as errored.
    	HashMap<String, Object> odmAttrs = new HashMap<>();
    	odmAttrs.put("Start_Index", cepKafkaModel.getStartIndex()); 
    	odmAttrs.put("End_Index", cepKafkaModel.getEndIndex());  
    	// For example, messages ["{a}","{b}"] become {"cepRequest":{"customers":[{a},{b}]}}.
    	String request = OdmUtil.toJsonOdmRequest(cepKafkaModel.getMessages());
    	try {    		
        	OdmResponse odmResponse = jHttpClient.doPost(odmConfiguration.getActionServiceUrl(), 
    				request, OdmResponse.class,OdmActionType.RULE_ORC, odmAttrs);
        	// Stamps the batch range on the response so callers know which index range it covers.
        	odmResponse.setStartIndex(cepKafkaModel.getStartIndex());
        	odmResponse.setEndIndex(cepKafkaModel.getEndIndex());
        	return odmResponse; 
		} catch (OdmException e) {
			 // Marks the whole start-to-end range with the orchestrator error status before
			 // rethrowing, so the range is recorded as failed while the exception still reaches
			 // the caller.
			 mongoUtilService.updateReadStatu(KafkaMultipleUpdateManager.cepRuleOrchestratorError,
		    			cepKafkaModel.getStartIndex(),
		    			cepKafkaModel.getEndIndex());
			 throw e;
		}         
    }


	@Override
	public CepActionOrganizerResponseWrapper callOdmActionOrganizerService(CepActionOrganizerRequestWrapper cepActionOrganizerRequestWrapper) {

		try {
            String cepActionOrganizerRequestJson = gson.toJson(cepActionOrganizerRequestWrapper);
            // An empty attribute map is passed, so no batch attributes are attached to errors from
            // this call.
            return jHttpClient.doPost(odmConfiguration.getActionOrganizerServiceUrl(), cepActionOrganizerRequestJson, CepActionOrganizerResponseWrapper.class, OdmActionType.ACTION_ORG, new HashMap<String, Object>());
        } catch (OdmException e) {
            // Boolean.TRUE.equals treats a null flag as false, so requests without the flag take
            // the customer branch.
            if(Boolean.TRUE.equals(cepActionOrganizerRequestWrapper.getCepActionOrganizerRequest().getIsForResponsible())){
                mongoUtilService.updateActionOrganizerOrchestratorStatu(KafkaStatuField.CEP_ACTION_ORGANIZER_ORCHESTRATOR,
                        cepActionOrganizerRequestWrapper.getCepActionOrganizerRequest().getIdList(),KafkaRecordStatus.FAIL,"Cep_Responsible_Raw_Actions");
            }else{
                mongoUtilService.updateActionOrganizerOrchestratorStatu(KafkaStatuField.CEP_ACTION_ORGANIZER_ORCHESTRATOR,
                        cepActionOrganizerRequestWrapper.getCepActionOrganizerRequest().getIdList(),KafkaRecordStatus.FAIL,"Cep_Customer_Raw_Actions");
            }
            // Rethrows the same OdmException so its type, body and detail reach the caller
            // unchanged.
            throw e;
        }catch (Exception e) {
            // Because OdmException is caught first, only other failures, such as Gson
            // serialization errors, reach here. They are wrapped with the organizer URL and no
            // request body, and no status update is made on this path.
            throw new OdmException(odmConfiguration.getActionOrganizerServiceUrl(), null, e, OdmActionType.ACTION_ORG);
        }
	}
}
