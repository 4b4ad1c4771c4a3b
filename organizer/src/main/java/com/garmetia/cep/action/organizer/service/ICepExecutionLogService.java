/*
 * Reads and saves execution log rows by process date and sets the action organizer job status,
 * which the reader manager does once all its tasks end.
 */
package com.garmetia.cep.action.organizer.service;

import com.garmetia.db.oracle.enums.CepExecutionStatu;
import com.garmetia.db.oracle.model.CepExecutionLog;

import java.util.Date;

public interface ICepExecutionLogService {
	
	CepExecutionLog findExecutionLogByProcessDate(Date date);
	
	void update(CepExecutionLog cepExecutionLog);
	
	void updateActionOrganizerJobStatu(CepExecutionStatu cepExecutionStatu);

}
