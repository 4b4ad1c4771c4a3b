/*
 * The type of DtoCepMongoResponseAction.groupActions: the grouped actions as one list.
 */
package com.garmetia.jforce.db.mongodb.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CepMongoActionsWrapper {

	private List<CepMongoAction> cepActions;
}
