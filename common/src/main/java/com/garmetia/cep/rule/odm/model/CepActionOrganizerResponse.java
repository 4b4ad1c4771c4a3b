package com.garmetia.cep.rule.odm.model;

import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * The organized actions. It carries the same id list and flag as the request it answers.
 */
@NoArgsConstructor
@ToString(callSuper = true)
public class CepActionOrganizerResponse extends CepActionOrganizerRequest {
}
