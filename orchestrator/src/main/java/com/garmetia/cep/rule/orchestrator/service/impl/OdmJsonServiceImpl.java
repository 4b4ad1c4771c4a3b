/*
 * Thin service layer that passes each call straight to OdmJsonRepository, adding no logic of its
 * own.
 */
package com.garmetia.cep.rule.orchestrator.service.impl;

import com.garmetia.cep.rule.orchestrator.repository.OdmJsonRepository;
import com.garmetia.cep.rule.orchestrator.service.IOdmJsonService;
import com.garmetia.db.oracle.model.CepOdmJson;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OdmJsonServiceImpl implements IOdmJsonService {
    @Autowired
    private OdmJsonRepository odmJsonRepository;

    @Override
    public Long getMinReadId() {
        // Returns null when there are no rows, as getMaxReadId does.
        return odmJsonRepository.getMinReadId();
    }

    @Override
    public Long getMaxReadId() {
        return odmJsonRepository.getMaxReadId();
    }

    @Override
    public List<CepOdmJson> findByMaxAndMinReadId(Long minReadId, Long maxReadId) {
        // Same half-open window: rows whose readId equals maxReadId are excluded.
        return odmJsonRepository.findByMaxAndMinReadId(minReadId, maxReadId);
    }

    @Override
    public Long getCount() {
        // Counts all rows through JpaRepository.count().
        return odmJsonRepository.count();
    }

    @Override
    public List<CepOdmJson> findCustomerJsons(Set<Long> customerIds) {
        // Matches rows whose customerNo is in the given set.
        return odmJsonRepository.findCustomerJsons(customerIds);
    }
}
