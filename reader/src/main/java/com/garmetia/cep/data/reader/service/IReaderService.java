/*
 * Contract that processes a batch of CepOdmJson rows together with its first and last id.
 */
package com.garmetia.cep.data.reader.service;

import com.garmetia.db.oracle.model.CepOdmJson;

import java.util.List;

public interface IReaderService {
    void processMongoAndKafka(List<CepOdmJson> odmJsonList, Long firstId, Long lastId);
}
