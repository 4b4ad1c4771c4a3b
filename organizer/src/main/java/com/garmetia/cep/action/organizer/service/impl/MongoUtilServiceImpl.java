/*
 * Moves CEP data between JSON text, BSON documents and MongoDB collections. Customer rows go from
 * ODM JSON through toJSON and Document.parse into one batch insert on Cep_Customer; customer
 * responses are read a page at a time and turned into DTOs, each with the customer's history from
 * Cep_Final_Actions; responsible ids and actions come from Cep_Responsible_Raw_Actions; and Kafka
 * read status is set on documents chosen by hex id. Paging uses mongoOperations and everything
 * else mongotemplate.
 */
package com.garmetia.cep.action.organizer.service.impl;

import com.garmetia.cep.action.organizer.service.IMongoUtilService;
import com.garmetia.cep.rule.odm.model.DtoCepMongoResponseAction;
import com.garmetia.cep.utils.CepUtil;
import com.garmetia.db.oracle.enums.KafkaRecordStatus;
import com.garmetia.db.oracle.enums.KafkaStatuField;
import com.garmetia.db.oracle.model.CepOdmJson;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;
import com.garmetia.jforce.db.mongodb.model.CepMongoActionHistory;
import com.garmetia.jforce.db.mongodb.model.CepMongoActionsWrapper;
import com.garmetia.jforce.db.mongodb.model.CepMongoCustomerResponseAction;
import com.mongodb.client.DistinctIterable;
import com.mongodb.client.result.UpdateResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

@Service
public class MongoUtilServiceImpl implements IMongoUtilService {
	
	/**
	 * Placeholders are replaced with raw JSON text, not quoted, so each side must already be a
	 * valid JSON value.
	 */
	private static final String COLLECTION_JSON_FORMAT = "{\"insurer\":#insurer#,\"insured\":#insured#}";

	@Autowired
	private MongoTemplate mongotemplate;
	
	/**
	 * Second injected handle onto MongoDB; only findCustomerResponsesByPage uses it.
	 */
	@Autowired
	private MongoOperations mongoOperations;

	@Override
	public void insert(String json, String collectionName) {
		// Document.parse throws on malformed JSON, and the document goes in as a single insert.
		mongotemplate.insert(toDocument(json), collectionName);

	}

	@Override
	public void insertAll(List<String> jsonList,String collectionName) {
		// A null list does nothing; documents are inserted one at a time, so a failure part way
		// leaves the earlier ones stored.
		if (Objects.nonNull(jsonList)) {
			for (String json : jsonList) {
				insert(json,collectionName);
			}
		}
	}
	
	@Override
	public Document toDocument(String json) {
		return Document.parse(json);
	}

	@Override
	public void insertCustomerToMong(List<CepOdmJson> cepOdmList) {
		// All documents are built before the single batch insert, so a bad row throws before
		// anything is written.
		if(cepOdmList!=null && !cepOdmList.isEmpty()) {
			List<Document> mongoDocumentList = new ArrayList<Document>(); 
			for(CepOdmJson cepOdmJson : cepOdmList) {
				mongoDocumentList.add(toDocument(cepOdmJson));
			}
			mongotemplate.insert(mongoDocumentList,"Cep_Customer");
		}
		
	}
	
	/**
	 * Example: insurer {"a":1} and insured null give {"insurer":{"a":1},"insured":null}. A null
	 * getter result makes replace throw.
	 */
	@Override
	public String toJSON(CepOdmJson odmJSON) {
		String insured = odmJSON.getInsuredJson();
		String insurer = odmJSON.getInsurerJson();
		// String.replace substitutes literally, so characters such as $ in the JSON are kept as
		// they are.
		return COLLECTION_JSON_FORMAT.replace("#insurer#", insurer).replace("#insured#", insured);
	}

	@Override
	public Document toDocument(CepOdmJson odmJSON) {
		// Parsing fails unless both stored JSON values are valid JSON.
		String json = toJSON(odmJSON);
		return toDocument(json);
	}

	@Override
	public void insertCustomerToMongo(List<Document> bsonList) {
		// Inserts the documents as given in one batch, with no null or empty check here.
		mongotemplate.insert(bsonList,"Cep_Customer");
		
	}
	
	@Override
	public Page<CepMongoCustomerResponseAction> findCustomerResponsesByPage(Pageable page) {
	    // with(page) already sets skip and limit from the Pageable; the explicit calls set the
	    // same values. For example, page 2 of size 50 skips 100.
	    Query query = new Query().with(page)
	            .skip(page.getPageSize() * page.getPageNumber())
	            .limit(page.getPageSize());

	    // The collection comes from CepMongoCustomerResponseAction's mapping.
	    List<CepMongoCustomerResponseAction> list = mongoOperations.find(query, CepMongoCustomerResponseAction.class);

	    // The total is counted without the page's skip and limit.
	    long count = mongoOperations.count(Query.of(query).limit(-1).skip(-1), CepMongoCustomerResponseAction.class);

	    // The total lets callers count pages: 120 documents with size 50 give 3 pages.
	    return new PageImpl<CepMongoCustomerResponseAction>(list, page,count);
	}

	@Override
	public long countDocuments(Query query, String collectionName) {
		
		
		// Counts with the caller's query as given, in the named collection.
		return mongotemplate.count(query, collectionName);
	}

	@Override
	public List<DtoCepMongoResponseAction> convertCustomerActionListToDtoList(
			List<CepMongoCustomerResponseAction> cepMongoCustomerResponseActions) {
		
		List<DtoCepMongoResponseAction> dtoCepMongoResponseActions = new ArrayList<DtoCepMongoResponseAction>();
		
		// A null list throws here, and each customer costs one more history query.
		for(CepMongoCustomerResponseAction cepMongoCustomerResponseAction : cepMongoCustomerResponseActions) {
			DtoCepMongoResponseAction dtoCepMongoCustomerResponseAction = new DtoCepMongoResponseAction();
			dtoCepMongoCustomerResponseAction.setCustomerActions(cepMongoCustomerResponseAction.getCustomerActions());
			dtoCepMongoCustomerResponseAction.setCustomerId(cepMongoCustomerResponseAction.getCustomerId());
			dtoCepMongoCustomerResponseAction.setPolicyActions(cepMongoCustomerResponseAction.getPolicyActions());
			
			// History is looked up by the response's customerId, so it holds every final action of
			// that customer.
			dtoCepMongoCustomerResponseAction.setActionHistory(getHistoryByCustomerId(cepMongoCustomerResponseAction.getCustomerId()));
			dtoCepMongoCustomerResponseAction.setId(cepMongoCustomerResponseAction.getId());
			dtoCepMongoResponseActions.add(dtoCepMongoCustomerResponseAction);
			
		}
		return dtoCepMongoResponseActions;
	}

	@Override
	public DtoCepMongoResponseAction convertGroupActionDto(List<CepMongoAction> cepActions, Long responsibleId) {
		// Builds the responsible-side DTO: only groupActions and responsibleId are set, leaving
		// unset the customer fields that convertCustomerActionListToDtoList fills.
		DtoCepMongoResponseAction dtoCepMongoResponseAction = new DtoCepMongoResponseAction();
		
		CepMongoActionsWrapper cepMongoActionsWrapper = new CepMongoActionsWrapper();
		cepMongoActionsWrapper.setCepActions(cepActions);
		dtoCepMongoResponseAction.setGroupActions(cepMongoActionsWrapper);
		dtoCepMongoResponseAction.setResponsibleId(responsibleId);
		return dtoCepMongoResponseAction;
	}

	@Override
	public List<Long> getAllDistinctResponsibleIds() {
		
		// Values are decoded as Long, and no duplicates come back.
		DistinctIterable<Long> distinctList = mongotemplate.getCollection("Cep_Responsible_Raw_Actions").distinct("responsibleId", Long.class);
		// Collects the values in the order the server returns them.
		return StreamSupport.stream(distinctList.spliterator(), false).collect(Collectors.toList());
	}

	@Override
	public List<CepMongoAction> getResponsibleActionsById(Long responsibleId) {
		// Exact match on responsibleId; a null id matches documents where the field is null or
		// missing.
		Query query = new Query(Criteria.where("responsibleId").is(responsibleId));
		return mongotemplate.find(query, CepMongoAction.class, "Cep_Responsible_Raw_Actions");
	}

	@Override
	public List<CepMongoActionHistory> getHistoryByCustomerId(Long customerId) {
		
		Query query = new Query(Criteria.where("customerId").is(customerId));
		
		// Limits the projection to the field names CepUtil returns for CepMongoActionHistory.
		query.fields().include(CepUtil.getNonStaticDeclaredFieldNames(CepMongoActionHistory.class).toArray(new String[0]));

		// Results read from Cep_Final_Actions are mapped to CepMongoActionHistory with only the
		// projected fields filled.
		return mongotemplate.find(query, CepMongoActionHistory.class, "Cep_Final_Actions");
	}
	
	

	@Override
	public long updateActionOrganizerReadStatu(KafkaStatuField statuField,List<String> idList,KafkaRecordStatus kafkaStatus,String collectionName) {
		// Conversion runs before any update, so one malformed id throws IllegalArgumentException
		// and nothing changes. An empty list matches nothing and returns 0.
		List<ObjectId> objectIdList = getObjectIdByIdList(idList);
		Query select = Query.query(
		        Criteria.where("_id").in(objectIdList)
		        );
		
	    Update update = new Update();
	    // Field names come from the enum constant, so one method serves every status field.
	    update.set(statuField.getFieldName(), kafkaStatus);
	    // The update time comes from the application's clock, not the database server's.
	    update.set(statuField.getUpdateTimeFieldName(), Calendar.getInstance().getTime());
	    
	    // updateMulti changes every matching document in the named collection in one call.
	    UpdateResult updateResult = mongotemplate.updateMulti(select, update, collectionName);
	    // Counts only documents actually changed, which can be fewer than the ids passed.
	    return updateResult.getModifiedCount();
	}

	/**
	 * Each id must be a 24-character hex string, as ObjectId.toHexString produces; a null list
	 * throws NullPointerException.
	 */
	private List<ObjectId> getObjectIdByIdList(List<String> idList) {
		List<ObjectId> objectIdList = new ArrayList<ObjectId>();
		for(String id : idList) {
			objectIdList.add(new ObjectId(id));
		}
		return objectIdList;
	}
	
	

}
