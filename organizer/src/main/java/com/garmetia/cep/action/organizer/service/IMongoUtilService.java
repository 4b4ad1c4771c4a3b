/*
 * Declares the Mongo operations the organizer uses: inserting JSON or documents, converting
 * execution rows to JSON or BSON, counting and paging raw actions, listing responsible ids and
 * their actions, reading history, and setting per-record Kafka status fields.
 */
package com.garmetia.cep.action.organizer.service;

import com.garmetia.cep.rule.odm.model.DtoCepMongoResponseAction;
import com.garmetia.db.oracle.enums.KafkaRecordStatus;
import com.garmetia.db.oracle.enums.KafkaStatuField;
import com.garmetia.db.oracle.model.CepOdmJson;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;
import com.garmetia.jforce.db.mongodb.model.CepMongoActionHistory;
import com.garmetia.jforce.db.mongodb.model.CepMongoCustomerResponseAction;

import java.util.List;

import org.bson.Document;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.query.Query;

public interface IMongoUtilService {
	
	void insert(String json,String collectionName);

	void insertAll(List<String> jsonList,String collectionName);
	
	void insertCustomerToMong(List<CepOdmJson> cepOdmList);
	
	void insertCustomerToMongo(List<Document> bsonList);
	
	String toJSON(CepOdmJson odmJSON);
	
	Document toDocument(CepOdmJson odmJSON);
	
	Document toDocument(String json);
	
	/**
	 * Called by CepKafkaLogServiceImpl.success with the reader field, the request's id list,
	 * SUCCESS and one of the two raw action collection names.
	 */
	public long updateActionOrganizerReadStatu(KafkaStatuField statuField,List<String> idList,KafkaRecordStatus kafkaStatus,String collectionName);
	
	public Page<CepMongoCustomerResponseAction> findCustomerResponsesByPage(Pageable page);
	
	/**
	 * MongoActionsReaderManager passes an empty Query here to count the whole raw customer actions
	 * collection.
	 */
	public long countDocuments(Query query,String collectionName);
	
	public List<DtoCepMongoResponseAction> convertCustomerActionListToDtoList(List<CepMongoCustomerResponseAction> cepMongoCustomerResponseActions);
	
	public DtoCepMongoResponseAction convertGroupActionDto(List<CepMongoAction> cepActions,Long responsibleId);
	
	/**
	 * The manager splits this list into chunks, one GroupReaderThread per chunk.
	 */
	public List<Long> getAllDistinctResponsibleIds();
	
	public List<CepMongoAction> getResponsibleActionsById(Long responsibleId);
	
	public List<CepMongoActionHistory> getHistoryByCustomerId(Long customerId);
	
}
