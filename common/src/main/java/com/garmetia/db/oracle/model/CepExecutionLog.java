/*
 * Maps the CEP_EXECUTION_LOG table, whose row tracks each step's status: JSON procedure, JSON to
 * Mongo, rule orchestration and action organizing. Start and end times are kept for JSON to Mongo
 * and for action organizing.
 */
package com.garmetia.db.oracle.model;

import com.garmetia.db.oracle.enums.CepExecutionStatu;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Getter;
import lombok.Setter;

/**
 * One row per processing day: the status and times of each pipeline step. The ETL sets
 * jsonProcedureStatu and the writer ruleOrchestratorStatu.
 */
@Entity
@Table(name = "CEP_EXECUTION_LOG")
@Getter
@Setter
public class CepExecutionLog {

	/**
	 * Assigned by the database identity column on insert, so it is null until the row is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Temporal(TemporalType.TIMESTAMP)
	private Date processDate;

	/**
	 * EnumType.STRING stores the constant's name, C or T, so reordering CepExecutionStatu's
	 * constants does not change what the stored rows mean.
	 */
	@Enumerated(EnumType.STRING)
	private CepExecutionStatu jsonProcedureStatu;

	@Enumerated(EnumType.STRING)
	private CepExecutionStatu jsonToMongoStatu;

	@Temporal(TemporalType.TIMESTAMP)
	private Date jsonToMongoStartTime;

	@Temporal(TemporalType.TIMESTAMP)
	private Date jsonToMongoEndTime;

	private String jsonToMongoSystem;

	@Enumerated(EnumType.STRING)
	private CepExecutionStatu ruleOrchestratorStatu;

	@Enumerated(EnumType.STRING)
	private CepExecutionStatu actionOrganizerStatu;

	@Temporal(TemporalType.TIMESTAMP)
	private Date actionOrganizerStartTime;

	@Temporal(TemporalType.TIMESTAMP)
	private Date actionOrganizerEndTime;
}
