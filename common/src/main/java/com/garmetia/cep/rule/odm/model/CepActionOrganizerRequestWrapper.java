/*
 * Holds one action organizer request under the property cepActionOrganizerRequest.
 */
package com.garmetia.cep.rule.odm.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class CepActionOrganizerRequestWrapper {

	private CepActionOrganizerRequest cepActionOrganizerRequest;
}
