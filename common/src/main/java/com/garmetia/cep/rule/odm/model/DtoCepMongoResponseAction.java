/*
 * The element type of the actions list that CepActionOrganizerRequest and its response both carry.
 */
package com.garmetia.cep.rule.odm.model;

import com.garmetia.jforce.db.mongodb.model.CepMongoAction;
import com.garmetia.jforce.db.mongodb.model.CepMongoActionHistory;
import com.garmetia.jforce.db.mongodb.model.CepMongoActionsWrapper;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One customer's raw actions with their history, or one responsible's grouped actions.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class DtoCepMongoResponseAction {

	private String id;
	private Long customerId;
	/**
	 * customerActions and policyActions have the same shape as the two lists of a
	 * Cep_Customer_Raw_Actions document.
	 */
	private List<CepMongoAction> customerActions;
	private List<CepMongoAction> policyActions;
	/**
	 * History uses the reduced CepMongoActionHistory form, not full actions.
	 */
	private List<CepMongoActionHistory> actionHistory;
	private Long responsibleId;
	private CepMongoActionsWrapper groupActions;
}
