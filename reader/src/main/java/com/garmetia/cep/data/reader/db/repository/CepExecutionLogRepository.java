/*
 * Spring Data JPA repository for CepExecutionLog rows that matches rows by the calendar day of
 * processDate. One query reads that day's log, and one update stamps the JSON-to-Mongo end time
 * and status on it.
 */
package com.garmetia.cep.data.reader.db.repository;

import com.garmetia.db.oracle.enums.CepExecutionStatu;
import com.garmetia.db.oracle.model.CepExecutionLog;

import java.util.Date;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface CepExecutionLogRepository  extends JpaRepository<CepExecutionLog, Long> {

	/**
	 * trunc drops the time of day on both sides, so any time on the same day matches; more than
	 * one row for a day makes this single-result query fail.
	 */
	@Query("select c from CepExecutionLog c where trunc(processDate)=trunc(:processDate)")
	public CepExecutionLog findExecutionLogByProcessDate(Date processDate);
	
	@Modifying
	@Query("update CepExecutionLog set jsonToMongoEndTime=:jobEndTime,jsonToMongoStatu=:statu where trunc(processDate)=trunc(:processDate)")
	public void finishJsonToMongoProcess(CepExecutionStatu statu,Date jobEndTime,Date processDate);
}
