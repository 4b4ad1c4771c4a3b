/*
 * Thin Spring service that forwards execution log lookups, saves and the organizer status update
 * to CepExecutionLogRepository.
 */
package com.garmetia.cep.action.organizer.service.impl;

import com.garmetia.cep.action.organizer.db.repository.CepExecutionLogRepository;
import com.garmetia.cep.action.organizer.service.ICepExecutionLogService;
import com.garmetia.db.oracle.enums.CepExecutionStatu;
import com.garmetia.db.oracle.model.CepExecutionLog;

import java.util.Calendar;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CepExecutionLogServiceImpl implements ICepExecutionLogService{

	@Autowired
	private CepExecutionLogRepository cepExecutionLogRepository;
	
	@Override
	public CepExecutionLog findExecutionLogByProcessDate(Date date) {
		return cepExecutionLogRepository.findExecutionLogByProcessDate(date);
	}

	@Override
	public void update(CepExecutionLog cepExecutionLog) {
		// Delegates to the repository's save, so the row is written whether or not it already
		// exists.
		cepExecutionLogRepository.save(cepExecutionLog);
		
	}
	
	/**
	 * REQUIRED joins a transaction already open in the caller or starts one, so the repository
	 * update commits with it; MongoActionsReaderManager calls this with T after its pool
	 * terminates.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public void updateActionOrganizerJobStatu(CepExecutionStatu cepExecutionStatu) {
		// Two separate Calendar.getInstance calls give the two timestamp arguments, so they can
		// differ by a few milliseconds.
		cepExecutionLogRepository.updateActionOrganizerProcess(cepExecutionStatu, Calendar.getInstance().getTime(), Calendar.getInstance().getTime());
		
	}

}
