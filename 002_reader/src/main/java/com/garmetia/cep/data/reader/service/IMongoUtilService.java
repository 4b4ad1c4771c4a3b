package com.garmetia.cep.data.reader.service;

import com.garmetia.cep.data.reader.model.CepDataWrapper;
import com.garmetia.db.oracle.enums.KafkaMultipleUpdateManager;
import com.garmetia.db.oracle.enums.KafkaRecordStatus;
import com.garmetia.db.oracle.enums.KafkaStatuField;
import com.garmetia.db.oracle.model.CepOdmJson;

import java.util.List;

import org.bson.Document;

/**
 * Turns CepOdmJson rows into JSON or BSON documents, inserts them into Mongo and updates their
 * status.
 */
public interface IMongoUtilService {

    void insert(String json, String collectionName);

    void insertAll(List<String> look_up_countries, String general_configs);

    void insertCustomerToMongo(final List<Document> mongoDocumentList);

    void insertCustomerToMong(List<CepOdmJson> cepJsonList);

    String toJSON(CepOdmJson cepOdmJson);

    CepDataWrapper toJSONandBsonList(List<CepOdmJson> cepJsonList);

    Document toDocument(CepOdmJson cepOdmJson);

    Document toDocument(String cepJson);

    /**
     * Updates status over the read id range from readMinIdparams to readMaxIdParams. The overloads
     * differ in how the new status is given.
     */
    long updateReadStatu(KafkaStatuField errorStatu, Long readMinIdparams, Long readMaxIdParams, KafkaRecordStatus kafkaRecordStatus);

    long updateReadStatu(KafkaMultipleUpdateManager mongo_statu, Long readMinIdparams, Long readMaxIdParams);
}
