/*
 * Declares read access to stored ODM JSON rows: read-id bounds, rows in a half-open read-id range,
 * a total count, and rows for given customers.
 */
package com.garmetia.cep.rule.orchestrator.service;

import com.garmetia.db.oracle.model.CepOdmJson;

import java.util.List;
import java.util.Set;

public interface IOdmJsonService {

    Long getMinReadId();
    Long getMaxReadId();
    /**
     * minReadId is inclusive and maxReadId is exclusive.
     */
    List<CepOdmJson> findByMaxAndMinReadId(Long minReadId,Long maxReadId);
    Long getCount();
    List<CepOdmJson> findCustomerJsons(Set<Long> customerIds);
}
