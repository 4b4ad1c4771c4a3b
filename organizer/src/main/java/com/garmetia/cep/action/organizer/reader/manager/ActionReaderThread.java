/*
 * Reads a range of pages of customer response actions from MongoDB and sends each page to Kafka as
 * one organizer request. As a prototype bean, each instance gets its own range through initialize
 * and is then started through run. execute walks the pages from minPageNum to maxPageNum, converts
 * each page's entities to DTOs, collects their ids, and publishes the request with
 * isForResponsible false.
 */
package com.garmetia.cep.action.organizer.reader.manager;

import com.garmetia.cep.action.organizer.producer.service.ActionOrganizerProducerService;
import com.garmetia.cep.action.organizer.service.IMongoUtilService;
import com.garmetia.cep.rule.odm.model.CepActionOrganizerRequest;
import com.garmetia.cep.rule.odm.model.DtoCepMongoResponseAction;
import com.garmetia.jforce.db.mongodb.model.CepMongoCustomerResponseAction;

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
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Getter
@Setter
public class ActionReaderThread implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(ActionReaderThread.class);

    private Integer minPageNum;
    private Integer maxPageNum;
    private Integer pageNum;
    private Integer size;
    private Integer dataCount;
    private List<Long> readedIdList;

    @Value("${kafka.topic-name}")
    private String topicName;



    @Autowired
    private IMongoUtilService mongoUtilService;

    @Autowired
    private ActionOrganizerProducerService actionOrganizerProducerService;

    @Override
    public String toString() {
        return String.format("Min Page:%d Max Page:%d, PageSize:%d", minPageNum, maxPageNum, size);
    }

    /**
     * initialize must be called first; otherwise minPageNum is null and unboxing it here throws.
     */
    public void execute() {
        Integer startPageNum = minPageNum;
        log.info("ThreadInfo:{}", toString());
        // Both bounds are inclusive and page numbers are zero-based, as PageRequest expects. For
        // example, min 0, max 2 and size 100 cover documents 0 to 299 in three sends. If min
        // exceeds max, nothing is sent.
        for (; startPageNum <= maxPageNum; startPageNum++) {
            //Belgeleri sayfa ile birlikte çekmemiz lazım.
            Pageable pageable = PageRequest.of(startPageNum, size);

            // An empty page still produces and sends a request with empty action and id lists.
            Page<CepMongoCustomerResponseAction> customerResponsepages = mongoUtilService.findCustomerResponsesByPage(pageable);
            CepActionOrganizerRequest cepOrganizerRequest = new CepActionOrganizerRequest();

            cepOrganizerRequest.setActions(mongoUtilService.convertCustomerActionListToDtoList(customerResponsepages.getContent()));

            ArrayList<String> idList = new ArrayList<>();

            // The id list mirrors the DTO ids in the same order, one id per action.
            idList.addAll(
                    cepOrganizerRequest.getActions().stream().map(DtoCepMongoResponseAction::getId)
                            .collect(Collectors.toList())
            );
            cepOrganizerRequest.setIsForResponsible(false);
            cepOrganizerRequest.setIdList(idList);
            // The producer service logs send errors instead of throwing them, so a failed page
            // does not stop the loop.
            actionOrganizerProducerService.sendCepResponseToQueue(topicName, cepOrganizerRequest);
        }
    }

    /**
     * Sets the range that execute reads, and must run before run is called.
     */
    public void initialize(int minPageNum, int maxPageNum, int size) {
        this.minPageNum = minPageNum;
        this.size = size;
        this.maxPageNum = maxPageNum;
    }

    @Override
    public void run() {
        execute();
    }


}
