package com.garmetia.cep.rule.odm.model;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Raw actions sent to the ODM action organizer, with the Mongo ids they were read from.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class CepActionOrganizerRequest {

	private List<DtoCepMongoResponseAction> actions;
	private List<String> idList;
	private Boolean isForResponsible;
}
