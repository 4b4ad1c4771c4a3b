/*
 * Contract for reading CepOdmJson rows: the minimum and maximum read id, the rows between two read
 * ids, and a count.
 */
package com.garmetia.cep.data.reader.service;

import com.garmetia.db.oracle.model.CepOdmJson;

import java.util.List;

public interface IOdmJsonService {
    Long getMinReadId();

    Long getMaxReadId();

    List<CepOdmJson> findByMaxAndMinReadId(Long minReadId, Long maxReadId);

    Long getCount();
}
