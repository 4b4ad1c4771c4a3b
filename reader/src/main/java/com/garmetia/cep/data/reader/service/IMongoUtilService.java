/*
 * Contract for writing JSON into MongoDB collections and converting CepOdmJson rows into JSON
 * strings, BSON Documents or a CepDataWrapper. It also offers bulk status updates over a read id
 * range, each returning a long count.
 */
package com.garmetia.cep.data.reader.service;

import com.garmetia.cep.data.reader.model.CepDataWrapper;
import com.garmetia.db.oracle.enums.KafkaMultipleUpdateManager;
import com.garmetia.db.oracle.enums.KafkaRecordStatus;
import com.garmetia.db.oracle.enums.KafkaStatuField;
import com.garmetia.db.oracle.model.CepOdmJson;

import java.util.List;

import org.bson.Document;

public interface IMongoUtilService {

    /**
     * Inserts target the named collection, either one JSON string or a list at a time.
     */
    void insert(String json, String collectionName);

    void insertAll(List<String> jsonList, String collectionName);

    void insertCustomerToMongo(final List<Document> mongoDocumentList);

    void insertCustomerToMong(List<CepOdmJson> cepJsonList);

    String toJSON(CepOdmJson cepOdmJson);

    CepDataWrapper toJSONandBsonList(List<CepOdmJson> cepJsonList);

    Document toDocument(CepOdmJson cepOdmJson);

    Document toDocument(String cepJson);

    /**
     * Updates status over the read id range from startIndex to endIndex. The overloads differ in
     * how the new status is given.
     */
    long updateReadStatu(KafkaStatuField statuField, Long startIndex, Long endIndex, KafkaRecordStatus kafkaStatus);

    /**
     * Takes its status changes from a KafkaMultipleUpdateManager instead of one field and one
     * status.
     */
    long updateReadStatu(KafkaMultipleUpdateManager updateManager, Long startIndex, Long endIndex);
}
