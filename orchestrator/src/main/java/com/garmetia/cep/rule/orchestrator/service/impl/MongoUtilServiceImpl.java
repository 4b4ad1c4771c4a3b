/*
 * Writes Kafka processing status onto Mongo documents through MongoTemplate.updateMulti. The two
 * updateReadStatu overloads select Cep_Customer documents by a half-open readId range and set one
 * or several status fields plus their update-time fields. updateActionOrganizerOrchestratorStatu
 * instead selects documents by ObjectId in a collection named by the caller. Each method returns
 * the modified count, which counts documents actually changed, not merely matched.
 */
package com.garmetia.cep.rule.orchestrator.service.impl;

import com.garmetia.cep.rule.orchestrator.service.IMongoUtilService;
import com.garmetia.db.oracle.enums.KafkaMultipleUpdate;
import com.garmetia.db.oracle.enums.KafkaMultipleUpdateManager;
import com.garmetia.db.oracle.enums.KafkaRecordStatus;
import com.garmetia.db.oracle.enums.KafkaStatuField;
import com.mongodb.client.result.UpdateResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.bson.types.ObjectId;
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

    @Override
    public long updateReadStatu(KafkaStatuField statuField, Long startIndex, Long endIndex, KafkaRecordStatus kafkaStatus) {

        // Start is inclusive and end exclusive, so 100 and 200 match readIds 100 to 199.
        Query select = Query.query(Criteria.where("readId").gte(startIndex).lt(endIndex));

        Update update = new Update();
        // The status goes in the enum's field and the current time goes in its paired time field.
        update.set(statuField.getFieldName(), kafkaStatus);
        update.set(statuField.getUpdateTimeFieldName(), Calendar.getInstance().getTime());

        // Hard-wired to Cep_Customer; updateMulti changes every matching document, not just the
        // first.
        UpdateResult updateResult = mongotemplate.updateMulti(select, update, "Cep_Customer");

        return updateResult.getModifiedCount();
    }

    @Override
    public long updateReadStatu(KafkaMultipleUpdateManager updateManager, Long startIndex, Long endIndex) {

        Query select = Query.query(Criteria.where("readId").gte(startIndex).lt(endIndex));

        Update update = new Update();
        // The time is taken per entry, so timestamps on one document may differ by milliseconds.
        for (KafkaMultipleUpdate multipleUpdate : updateManager.getMultipleUpdates()) {
            update.set(multipleUpdate.getStatuField().getFieldName(), multipleUpdate.getStatus());
            update.set(multipleUpdate.getStatuField().getUpdateTimeFieldName(), Calendar.getInstance().getTime());
        }

        UpdateResult updateResult = mongotemplate.updateMulti(select, update, "Cep_Customer");

        return updateResult.getModifiedCount();
    }

    @Override
    public long updateActionOrganizerOrchestratorStatu(KafkaStatuField statuField, List<String> idList, KafkaRecordStatus kafkaStatus, String collectionName) {
        List<ObjectId> objectIdList = getObjectIdByIdList(idList);
        // An empty id list matches no documents, so the method returns 0.
        Query select = Query.query(Criteria.where("_id").in(objectIdList));

        Update update = new Update();
        update.set(statuField.getFieldName(), kafkaStatus);
        update.set(statuField.getUpdateTimeFieldName(), Calendar.getInstance().getTime());

        UpdateResult updateResult = mongotemplate.updateMulti(select, update, collectionName);

        return updateResult.getModifiedCount();
    }

    /**
     * Each string must be a valid hex ObjectId; otherwise the ObjectId constructor throws and no
     * update runs.
     */
    private List<ObjectId> getObjectIdByIdList(List<String> idList) {
        List<ObjectId> objectIdList = new ArrayList<>();
        for (String id : idList) {
            objectIdList.add(new ObjectId(id));
        }
        return objectIdList;
    }

}
