package com.dorrizo.usercontext.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * An event the app reports for analytics, made of string attributes. The attributes are read by the SDK only.
 */
public class AnalyticEvent {

    private final Map<String, String> attributes = new HashMap<String, String>();

    public void addAttribute(String key, String value) {
        // A repeated key replaces its earlier value.
        attributes.put(key, value);
    }

    /**
     * An event is valid when it has at least one attribute.
     */
    public boolean checkValidity() {
        return !attributes.isEmpty();
    }

    /**
     * Private getter; nothing outside the class can call it.
     */
    private Map<String, String> getAttributes() {
        return attributes;
    }
}
