/*
 * Turns records read from the database into Mongo documents for the Cep_Customer collection and
 * updates their per-stage status fields. Each record's insurer and insured JSON, customer number
 * and readId are spliced into a fixed JSON template with a creation time. The result is parsed
 * into a BSON Document and inserted. Status updates target every document whose readId lies in a
 * half-open range.
 */
package com.garmetia.cep.data.reader.service.impl;

import com.garmetia.cep.data.reader.model.CepDataWrapper;
import com.garmetia.cep.data.reader.service.IMongoUtilService;
import com.garmetia.cep.utils.CepUtil;
import com.garmetia.db.oracle.enums.KafkaMultipleUpdate;
import com.garmetia.db.oracle.enums.KafkaMultipleUpdateManager;
import com.garmetia.db.oracle.enums.KafkaRecordStatus;
import com.garmetia.db.oracle.enums.KafkaStatuField;
import com.garmetia.db.oracle.model.CepOdmJson;
import com.mongodb.client.result.UpdateResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.bson.Document;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

@Service
public class MongoUtilServiceImpl implements IMongoUtilService {

	@Autowired
	private MongoTemplate mongotemplate;

	/**
	 * The insurer, insured, customerId and readId placeholders sit unquoted, so the insurer and
	 * insured strings must already be valid JSON values; create-time sits inside quotes. All three
	 * stage status and update-time fields start as null.
	 */
	private static final String COLLECTION_JSON_FORMAT = "{\"insurer\":#insurer#,\"insured\":#insured#,\"customerId\":#customerId#,\"readId\":#readId#,\"create-time\":\"#create-time#\",\"reader-status\":null,\"orchestrator-status\":null,\"writer-status\":null,\"reader-status-update-time\":null,\"orchestrator-status-update-time\":null,\"writer-status-update-time\":null}\n";

	@Override
	public void insert(String json, String collectionName) {

		mongotemplate.insert(toDocument(json), collectionName);
	}

	@Override
	public void insertAll(List<String> jsonList, String collectionName) {

		// A null list is ignored; each string is inserted as its own write rather than as one
		// batch.
		if (Objects.nonNull(jsonList)) {
			for (String json : jsonList) {
				insert(json, collectionName);
			}
		}
	}

	@Override
	public Document toDocument(String json) {

		return Document.parse(json);
	}

	@Override
	public void insertCustomerToMong(List<CepOdmJson> cepOdmList) {
		// Null or empty lists are skipped, so no insert is issued with nothing to write.
		if (cepOdmList != null && !cepOdmList.isEmpty()) {
			List<Document> mongoDocumentList = new ArrayList<>();
			for (CepOdmJson cepOdmJson : cepOdmList) {
				mongoDocumentList.add(toDocument(cepOdmJson));
			}
			mongotemplate.insert(mongoDocumentList, "Cep_Customer");
		}
	}

	@Override
	public String toJSON(CepOdmJson odmJSON) {
		String insured = odmJSON.getInsuredJson();
		String insurer = odmJSON.getInsurerJson();
		// String.replace swaps every occurrence. A null insured or insurer JSON makes replace
		// throw a NullPointerException, while a null customer number or readId becomes the text
		// null through concatenation.
		return COLLECTION_JSON_FORMAT.replace("#insurer#", insurer).
		replace("#insured#", insured).
		replace("#customerId#", odmJSON.getCustomerNo() + "").
		replace("#readId#", odmJSON.getReadId() + "").
		replace("#create-time#", CepUtil.getCurrentJsonDate());
	}

	@Override
	public Document toDocument(CepOdmJson odmJSON) {
		String json = toJSON(odmJSON);
		return toDocument(json);
	}

	@Override
	public CepDataWrapper toJSONandBsonList(List<CepOdmJson> odmJSONList) {

		List<String> jsonList = new ArrayList<String>();
		List<Document> bsonList = new ArrayList<Document>();

		// With null or empty input, both lists come back empty rather than null.
		if (odmJSONList != null && !odmJSONList.isEmpty()) {

			for (CepOdmJson cepOdmJson : odmJSONList) {
				String jsonModel = toJSON(cepOdmJson);
				Document bsonModel = toDocument(jsonModel);
				jsonList.add(jsonModel);
				bsonList.add(bsonModel);
			}
		}
		return new CepDataWrapper(jsonList, bsonList);
	}
	
	@Override
	public void insertCustomerToMongo(List<Document> bsonList) {
		mongotemplate.insert(bsonList, "Cep_Customer");
	}

	// Updates every customer whose readId lies in [startIndex, endIndex)
	@Override
	public long updateReadStatu(KafkaStatuField statuField, Long startIndex, Long endIndex,
			KafkaRecordStatus kafkaStatus) {
		Query select = Query.query(Criteria.where("readId").gte(startIndex).lt(endIndex));
		Update update = new Update();
		// Only the chosen stage's status and its update-time field are set; other fields in the
		// matched documents stay as they are.
		update.set(statuField.getFieldName(), kafkaStatus);
		update.set(statuField.getUpdateTimeFieldName(), Calendar.getInstance().getTime());
		UpdateResult updateResult = mongotemplate.updateMulti(select, update,
				"Cep_Customer");

		return updateResult.getModifiedCount();
	}

	@Override
	public long updateReadStatu(KafkaMultipleUpdateManager updateManager, Long startIndex, Long endIndex) {
		Query select = Query.query(Criteria.where("readId").gte(startIndex).lt(endIndex));
		Update update = new Update();
		// Each entry in the manager adds one status field and its timestamp to a single Update, so
		// all of them are applied in one updateMulti. A field that repeats is overwritten by the
		// later entry.
		for (KafkaMultipleUpdate multipleUpdate : updateManager.getMultipleUpdates()) {
			update.set(multipleUpdate.getStatuField().getFieldName(), multipleUpdate.getStatus());
			update.set(multipleUpdate.getStatuField().getUpdateTimeFieldName(), Calendar.getInstance().getTime());
		}
		
		UpdateResult updateResult = mongotemplate.updateMulti(select, update,
				"Cep_Customer");
		return updateResult.getModifiedCount();
	}
}
