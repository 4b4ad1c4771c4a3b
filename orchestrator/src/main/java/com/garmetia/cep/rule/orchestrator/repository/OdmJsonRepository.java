/*
 * JPA queries over CepOdmJson rows, for reading a read-id window and for looking up customers.
 */
package com.garmetia.cep.rule.orchestrator.repository;

import com.garmetia.db.oracle.model.CepOdmJson;

import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface OdmJsonRepository extends JpaRepository<CepOdmJson, Long> {

    @Query("select distinct customerNo " +
            "  from CepOdmJson")
    List<Long> getUniqueCustomerIds();

    /**
     * Min and max aggregates return null on an empty table.
     */
    @Query("select min(readId) " +
            " from CepOdmJson")
    Long getMinReadId();

    @Query("select max(readId) " +
            " from CepOdmJson")
    Long getMaxReadId();

    /**
     * Half-open window: readId at or above minReadId and below maxReadId. Bounds of 1 and 5 return
     * readIds 1 to 4, and equal bounds return nothing.
     */
    @Query("select o " +
            " from CepOdmJson o where o.readId>=:minReadId and o.readId<:maxReadId")
    List<CepOdmJson> findByMaxAndMinReadId(Long minReadId, Long maxReadId);

    @Query("select o " +
            " from CepOdmJson o where o.customerNo in(:customerIds)")
    List<CepOdmJson> findCustomerJsons(Set<Long> customerIds);
}
