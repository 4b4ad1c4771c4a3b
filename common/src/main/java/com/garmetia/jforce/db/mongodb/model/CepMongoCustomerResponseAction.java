package com.garmetia.jforce.db.mongodb.model;

import java.util.List;

import org.springframework.data.mongodb.core.mapping.Document;

import lombok.Getter;
import lombok.Setter;

/**
 * One customer's raw actions as the writer stored them after the rule step.
 */
@Document("Cep_Customer_Raw_Actions")
@Getter
@Setter
public class CepMongoCustomerResponseAction extends CepBaseNoSqlEntity {

	private Long customerId;
	private List<CepMongoAction> customerActions;
	private List<CepMongoAction> policyActions;
}
