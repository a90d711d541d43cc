/*
 * Wraps a mutable string map. addStringAttribute writes into whichever map is current, including
 * one given to setAttributes.
 */
package com.dorrizo.usercontext.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * String attributes of a piece of content.
 */
public class ContentAttributes {

    private Map<String, String> attributes = new HashMap<String, String>();

    public void addStringAttribute(String key, String value) {
        // A repeated key replaces its earlier value.
        attributes.put(key, value);
    }

    public Map<String, String> getAttributes() {
        // Returns the live map, not a copy.
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }
}
