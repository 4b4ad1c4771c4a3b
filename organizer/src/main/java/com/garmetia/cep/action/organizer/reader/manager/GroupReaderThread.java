/*
 * Builds one grouped organizer request per customer id and sends it to Kafka. As a prototype
 * Runnable bean, initialize first sets the id list. run then loads each customer's responsible
 * actions from MongoDB and folds them into a single DTO. It records the source action ids and
 * publishes the request with isForResponsible true.
 */
package com.garmetia.cep.action.organizer.reader.manager;

import com.garmetia.cep.action.organizer.producer.service.ActionOrganizerProducerService;
import com.garmetia.cep.action.organizer.service.IMongoUtilService;
import com.garmetia.cep.rule.odm.model.CepActionOrganizerRequest;
import com.garmetia.cep.rule.odm.model.DtoCepMongoResponseAction;
import com.garmetia.jforce.db.mongodb.model.CepBaseNoSqlEntity;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Getter
@Setter
@Component
@Scope("prototype")
public class GroupReaderThread implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(GroupReaderThread.class);

    private List<Long> idList;

    @Value("${kafka.topic-name}")
    private String topicName;

    @Autowired
    private IMongoUtilService mongoUtilService;

    @Autowired
    private ActionOrganizerProducerService actionOrganizerProducerService;

    @Override
    public String toString() {
        // This throws NullPointerException before initialize, because idList is still null.
        return String.format("Thread Id Task List Size:%d", idList.size());
    }

    public void execute() {
        log.info("ThreadInfo:{}", toString());
        // Customers are handled one at a time in list order, with one Mongo read and one send
        // each.
        for (Long customerId : idList) {
            List<CepMongoAction> mongoActions = mongoUtilService.getResponsibleActionsById(customerId);
            CepActionOrganizerRequest cepOrganizerRequest = new CepActionOrganizerRequest();

            // All of a customer's actions collapse into one DTO: three stored actions give a
            // request with one action and three ids.
            DtoCepMongoResponseAction dtoCepMongoResponseAction = mongoUtilService.convertGroupActionDto(mongoActions, customerId);
            cepOrganizerRequest.setActions(new ArrayList<>());
            cepOrganizerRequest.getActions().add(dtoCepMongoResponseAction);

            // This local list shadows the idList field; the field keeps holding the customer ids.
            ArrayList<String> idList = new ArrayList<>();

            idList.addAll(
                    mongoActions.stream().map(CepBaseNoSqlEntity::getId).collect(Collectors.toList())
            );

            cepOrganizerRequest.setIdList(idList);
            cepOrganizerRequest.setIsForResponsible(true);

            // The producer service logs failures rather than throwing them, so the loop continues
            // with the next customer.
            actionOrganizerProducerService.sendCepResponseToQueue(topicName, cepOrganizerRequest);

        }

    }

    /**
     * The list is stored by reference, so later changes by the caller are seen by execute.
     */
    public void initialize(List<Long> idList) {
        this.idList = idList;
    }

    @Override
    public void run() {
        execute();
    }

}
