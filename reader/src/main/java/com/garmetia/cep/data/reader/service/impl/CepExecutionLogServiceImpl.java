/*
 * Thin service over the execution-log repository: it looks up the log row for a process date,
 * saves changes back, and closes the JSON-to-Mongo stage by passing a status and the current time
 * to a repository update. The finishing call runs in a transaction that joins the caller's
 * transaction or starts a new one.
 */
package com.garmetia.cep.data.reader.service.impl;

import com.garmetia.cep.data.reader.db.repository.CepExecutionLogRepository;
import com.garmetia.cep.data.reader.service.ICepExecutionLogService;
import com.garmetia.db.oracle.enums.CepExecutionStatu;
import com.garmetia.db.oracle.model.CepExecutionLog;

import java.util.Calendar;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CepExecutionLogServiceImpl implements ICepExecutionLogService {
	
	@Autowired
	private CepExecutionLogRepository cepExecutionLogRepository;
	
	@Override
	public CepExecutionLog findExecutionLogByProcessDate(Date processDate) {
		return cepExecutionLogRepository.findExecutionLogByProcessDate(processDate);
	}

	@Override
	public void update(CepExecutionLog cepExecutionLog) {
		// save writes the whole entity, so every field the caller changed is stored.
		cepExecutionLogRepository.save(cepExecutionLog);
	}


	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void finishJsonToMongoJob(CepExecutionStatu statu) {
		cepExecutionLogRepository.finishJsonToMongoProcess(statu, Calendar.getInstance().getTime(), Calendar.getInstance().getTime());
	}
}
