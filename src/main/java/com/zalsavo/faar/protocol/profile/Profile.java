/*
 * Adds a creation time and a separate CustomAttributes holder to the attribute map. The holder
 * stays null until set, while the map starts empty.
 */
package com.zalsavo.faar.protocol.profile;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's interest profile: attributes by key, each with its categories' likelihoods.
 */
public class Profile {

    /**
     * Primitive long, so an unset creation time reads 0.
     */
    private long creationTime;
    /**
     * Keyed by attribute name; each ProfileAttribute holds its list of AttributeCategory.
     */
    private Map<String, ProfileAttribute> attributes = new HashMap<String, ProfileAttribute>();
    private CustomAttributes customAttributes;

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public Map<String, ProfileAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, ProfileAttribute> attributes) {
        this.attributes = attributes;
    }

    public CustomAttributes getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(CustomAttributes customAttributes) {
        this.customAttributes = customAttributes;
    }
}
