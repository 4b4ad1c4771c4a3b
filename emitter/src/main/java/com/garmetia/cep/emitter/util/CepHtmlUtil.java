/*
 * Builds a single HTML table string from a map of field lists and returns it under the key
 * "table". parseHtml visits the keys in the order the map yields them and writes one data row per
 * key. The first list visited also supplies the header row of column names through createHeaders.
 * The class holds only constants and static methods and cannot be instantiated.
 */
package com.garmetia.cep.emitter.util;

import com.garmetia.cep.rule.odm.model.CepMailProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CepHtmlUtil {

    private static final String TABLE_START = "<table>";
    private static final String TABLE_END = "</table>";

    private static final String TR_START = "<tr>";
    private static final String TR_END = "</tr>";

    private static final String TH_START = "<th>";
    private static final String TH_END = "</th>";

    private static final String TD_START = "<td>";
    private static final String TD_END = "</td>";

    public static final String CONTENT_TABLE_KEYWORD = "table";

    public static Map<String, String> parseHtml(Map<String, List<CepMailProvider>> map) {

        // A null or empty map returns an empty map instead of a table that has no rows.
        if (map == null || map.isEmpty()) {
            return Collections.emptyMap();
        }

        StringBuffer buffer = new StringBuffer();
        Set<String> keys = map.keySet();
        Map<String, String> htmlContentMap = new HashMap<>();
        int index = 0;
        buffer.append(TABLE_START);
        for (String key : keys) {

            List<CepMailProvider> values = map.get(key);

            //Create table headers
            if (index == 0) {
                // Headers come only from the first list visited, and later rows are not checked
                // against them. For example, two keys that each hold three providers give one
                // header row of three th cells followed by two data rows.
                createHeaders(buffer, values);
            }
            buffer.append(TR_START);

            for (CepMailProvider mailContent : values) {
                buffer.append(TD_START);
                buffer.append(mailContent.getFieldValue());
                buffer.append(TD_END);
            }

            buffer.append(TR_END);
            index++;
        }

        buffer.append(TABLE_END);
        // The table is put in once, so any non-empty input gives a map with exactly one entry.
        htmlContentMap.put(CONTENT_TABLE_KEYWORD, buffer.toString());
        return htmlContentMap;
    }

    private static void createHeaders(StringBuffer buffer, List<CepMailProvider> headers) {

        buffer.append(TR_START);
        for (CepMailProvider cepMailProvider : headers) {
            buffer.append(TH_START);
            buffer.append(cepMailProvider.getColumnName());
            buffer.append(TH_END);
        }
        buffer.append(TR_END);

    }

    /**
     * Throwing here also stops instantiation through reflection, not just through ordinary code.
     */
    private CepHtmlUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
