/*
 * Decides whether the action organizer job may start, judged from the execution log found for the
 * current date. With updateStatu set, a passing check also stamps a start time and status C and
 * saves the log, so later checks for that log fail.
 */
package com.garmetia.cep.action.organizer.service.impl;

import com.garmetia.cep.action.organizer.service.ICepExecutionLogService;
import com.garmetia.cep.action.organizer.service.IRawActionsCheckerService;
import com.garmetia.db.oracle.enums.CepExecutionStatu;
import com.garmetia.db.oracle.model.CepExecutionLog;

import java.util.Calendar;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RawActionsCheckerServiceImpl implements IRawActionsCheckerService{

	@Autowired
	private ICepExecutionLogService cepExecutionLogService;
	
	@Override
	public boolean canJobStart(boolean updateStatu) {
		
		CepExecutionLog cepExecutionLog = cepExecutionLogService.findExecutionLogByProcessDate(Calendar.getInstance().getTime());
		// With no log for the current date, the job is refused.
		if(cepExecutionLog == null)
			return false;
		
		// Passes only when an orchestrator status exists and allows continuing, and no organizer
		// status has been recorded yet.
		boolean ruleOrchestratorStatuOk = cepExecutionLog.getRuleOrchestratorStatu() != null &&
				cepExecutionLog.getRuleOrchestratorStatu().isCanContinue()
				&&
				cepExecutionLog.getActionOrganizerStatu()==null;
				
		
		if(ruleOrchestratorStatuOk){
			if(updateStatu){
				cepExecutionLog.setActionOrganizerStartTime(Calendar.getInstance().getTime());
				cepExecutionLog.setActionOrganizerStatu(CepExecutionStatu.C);
				cepExecutionLogService.update(cepExecutionLog);
			}
			return true;
		}
		
		else{		
			return false;
		}						
	}

}
