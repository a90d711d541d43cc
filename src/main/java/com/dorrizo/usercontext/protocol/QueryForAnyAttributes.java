/*
 * Builds a query as a map from attribute name to the list of distinct values sought. Each call to
 * whereAttributeContains adds one name-value pair, and the map is held privately behind a private
 * getter.
 */
package com.dorrizo.usercontext.protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryForAnyAttributes implements Query {

    private Map<String, List<Object>> searchAttributes = new HashMap<String, List<Object>>();

    public void whereAttributeContains(String attributeName, String attributeValue) {
        if( attributeName == null || attributeValue == null ) {
            throw new IllegalArgumentException( "Unsupported parameter type" );
        }
        // An attribute may have several values.
        List<Object> values = searchAttributes.get(attributeName);
        if( values == null ) {
            values = new ArrayList<Object>();
        }
        // A value already listed is skipped, so adding "red" twice under "color" leaves one entry.
        if( !values.contains( attributeValue ) ) {
            values.add( attributeValue );
        }

        // The put is needed when the list was just created; for an existing list it stores the
        // same reference again.
        searchAttributes.put( attributeName, values );
    }

    @SuppressWarnings("unused")
    private Map<String, List<Object>> getSearchAttributes() {
        return searchAttributes;
    }

}
