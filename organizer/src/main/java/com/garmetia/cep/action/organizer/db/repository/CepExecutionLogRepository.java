/*
 * Reads and updates the execution log entry for one processing day through Spring Data JPA queries
 * that compare dates by calendar day rather than by exact timestamp.
 */
package com.garmetia.cep.action.organizer.db.repository;

import com.garmetia.db.oracle.enums.CepExecutionStatu;
import com.garmetia.db.oracle.model.CepExecutionLog;

import java.util.Date;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface CepExecutionLogRepository extends JpaRepository<CepExecutionLog, Long> {

        /**
         * trunc removes the time part on both sides, so any time on the same day matches; this
         * single-result query fails if more than one row exists for that day.
         */
        @Query("select c from CepExecutionLog c where trunc(processDate)=trunc(:processDate)")
        CepExecutionLog findExecutionLogByProcessDate(Date processDate);

        /**
         * Sets the end time and status on every row whose process date falls on the same calendar
         * day as the given date.
         */
        @Modifying
        @Query("update CepExecutionLog set actionOrganizerEndTime=:jobEndTime,actionOrganizerStatu=:statu where trunc(processDate)=trunc(:processDate)")
        void updateActionOrganizerProcess(CepExecutionStatu statu, Date jobEndTime, Date processDate);

}
