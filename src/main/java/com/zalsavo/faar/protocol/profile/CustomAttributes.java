/*
 * Holds free-form attributes as a string-to-Object map that starts empty; values may be of any
 * type, so readers must cast them.
 */
package com.zalsavo.faar.protocol.profile;

import java.util.HashMap;
import java.util.Map;

public class CustomAttributes {

    private Map<String, Object> attributes = new HashMap<String, Object>();

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}
