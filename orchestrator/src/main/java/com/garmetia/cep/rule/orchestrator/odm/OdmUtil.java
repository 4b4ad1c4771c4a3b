package com.garmetia.cep.rule.orchestrator.odm;

import java.util.List;
import java.util.StringJoiner;

/**
 * The Class OdmUtil.
 *
 */
public final class OdmUtil {


	private static final String ODMREQUESTTEMPLATE = "{\"cepRequest\":{\"customers\":[##items##]}}\n";


	/**
	 * transform list to odm json request.
	 *
	 * @param items the items
	 * @return the string
	 */
	public static String toJsonOdmRequest(final List<String> items) {
		StringJoiner stringJoiner = new StringJoiner(",");
		// Items are inserted verbatim with no escaping, so each must already be valid JSON. For
		// example, ["{a}","{b}"] becomes "customers":[{a},{b}], and an empty list gives [].
		items.forEach(stringJoiner::add);
		String customersJson = stringJoiner.toString();
		return ODMREQUESTTEMPLATE.replace("##items##", customersJson);
	}


	/**
	 * Instantiates a new odm util.
	 */
	private OdmUtil() {
		super();
		// Throws even when the constructor is called through reflection.
		throw new UnsupportedOperationException(
				"This is a utility class and cannot be instantiated");
	}
}
