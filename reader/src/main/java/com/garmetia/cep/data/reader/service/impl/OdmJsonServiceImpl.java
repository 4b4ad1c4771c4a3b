/*
 * Delegates each read to OdmJsonRepository and returns its result unchanged: the lowest and
 * highest read ids, the row count, and the rows between two read ids.
 */
package com.garmetia.cep.data.reader.service.impl;

import com.garmetia.cep.data.reader.db.repository.OdmJsonRepository;
import com.garmetia.cep.data.reader.service.IOdmJsonService;
import com.garmetia.db.oracle.model.CepOdmJson;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OdmJsonServiceImpl implements IOdmJsonService {
	
	@Autowired
	private OdmJsonRepository odmJsonRepository;

	@Override
	public Long getMinReadId() {
		return odmJsonRepository.getMinReadId();
	}

	@Override
	public Long getMaxReadId() {
		return odmJsonRepository.getMaxReadId();
	}

	@Override
	public List<CepOdmJson> findByMaxAndMinReadId(Long minReadId, Long maxReadId) {
		// The bounds are passed in the same order, minimum then maximum; whether each bound is
		// inclusive depends on the repository query.
		return odmJsonRepository.findByMaxAndMinReadId(minReadId, maxReadId);
	}

	@Override
	public Long getCount() {
		// count() returns a primitive long, so this boxed value is never null.
		return odmJsonRepository.count();
	}

}
