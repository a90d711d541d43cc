/*
 * Wraps a string-to-string map of content attributes; add puts one pair, and equality and hash
 * depend on the map alone.
 */
package com.zalsavo.faar.protocol.content;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ContentAttributes {

    private Map<String, String> attributes = new HashMap<String, String>();

    public void add(String key, String value) {
        // A repeated key replaces the earlier value, as HashMap.put does.
        attributes.put(key, value);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(attributes);
    }

    @Override
    public boolean equals(Object obj) {
        // Uses instanceof, so an instance of a subclass with the same map also counts as equal;
        // two null maps are equal.
        return obj instanceof ContentAttributes && Objects.equals(attributes, ((ContentAttributes) obj).attributes);
    }
}
