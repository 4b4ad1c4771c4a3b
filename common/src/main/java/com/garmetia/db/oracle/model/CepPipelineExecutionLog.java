/*
 * Maps the CEP_PIPELINE_EXECUTION_LOG table: a generated id and a process timestamp.
 */
package com.garmetia.db.oracle.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "CEP_PIPELINE_EXECUTION_LOG")
@Getter
@Setter
public class CepPipelineExecutionLog {

	/**
	 * Assigned by the database identity column on insert, so it is null before saving.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Temporal(TemporalType.TIMESTAMP)
	private Date processDate;
}
