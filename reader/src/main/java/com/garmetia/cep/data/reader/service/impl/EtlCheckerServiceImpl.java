/*
 * Decides whether the JSON-to-Mongo job may run, using the execution log for the current date. The
 * JSON procedure must have a status that allows continuing, and the JSON-to-Mongo stage must not
 * have started yet. When asked, it also claims the run by recording the start time, status C and
 * system name.
 */
package com.garmetia.cep.data.reader.service.impl;

import com.garmetia.cep.data.reader.service.ICepExecutionLogService;
import com.garmetia.cep.data.reader.service.IEtlCheckerService;
import com.garmetia.cep.utils.CepUtil;
import com.garmetia.db.oracle.enums.CepExecutionStatu;
import com.garmetia.db.oracle.model.CepExecutionLog;

import java.util.Calendar;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EtlCheckerServiceImpl implements IEtlCheckerService {
	
	@Autowired
	private ICepExecutionLogService cepExecutionLogService;

	@Override
	public boolean canJobStart(boolean updateStatu) {
		CepExecutionLog cepExecutionLog = cepExecutionLogService.findExecutionLogByProcessDate(Calendar.getInstance().getTime());
		
		if(cepExecutionLog==null)
			return false;
		
		boolean  procedureStatuOK = cepExecutionLog.getJsonProcedureStatu()!=null && cepExecutionLog.getJsonProcedureStatu().isCanContinue();
		// A null JSON-to-Mongo status is the only state that lets a run start; once this method
		// sets C, later checks return false.
		boolean  jsontoMongoStatuOk = cepExecutionLog.getJsonToMongoStatu()==null;
		
		if(procedureStatuOK && jsontoMongoStatuOk) {
			if(updateStatu)
			{
				cepExecutionLog.setJsonToMongoStartTime(Calendar.getInstance().getTime());
				cepExecutionLog.setJsonToMongoStatu(CepExecutionStatu.C);
				cepExecutionLog.setJsonToMongoSystem(CepUtil.getSystemName());
				cepExecutionLogService.update(cepExecutionLog);
			}
			return true;
		}
		
		return false;
	}

}
