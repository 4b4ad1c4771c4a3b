/*
 * Contract for finding a CepExecutionLog by process date, updating it, and closing the
 * JSON-to-Mongo job with a status.
 */
package com.garmetia.cep.data.reader.service;

import com.garmetia.db.oracle.enums.CepExecutionStatu;
import com.garmetia.db.oracle.model.CepExecutionLog;

import java.util.Date;

public interface ICepExecutionLogService {
    CepExecutionLog findExecutionLogByProcessDate(Date date);

    void update(CepExecutionLog cepExecutionLog);

    void finishJsonToMongoJob(CepExecutionStatu statu);
}
