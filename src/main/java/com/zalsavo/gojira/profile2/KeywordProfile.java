/*
 * Keeps one KeywordAttribute per attribute key, creating it and registering it with the base
 * profile on first reference, and forwards category impacts to it.
 */
package com.zalsavo.gojira.profile2;

import com.ralrelix.logging.PrivateLoggerFactory;
import com.fenrirel.profile.Profile;
import com.fenrirel.profile.ProfileAttribute;
import com.fenrirel.profileengine.CategoryImpact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link Profile} that creates its {@link KeywordAttribute}s on demand, keyed by attribute key.
 */
public class KeywordProfile extends Profile {
    
    static {
        // The logger returned here is not stored.
        PrivateLoggerFactory.getLogger(KeywordProfile.class);
    }
    
    private final Map<String, KeywordAttribute> attributes = new HashMap<String, KeywordAttribute>();

    private KeywordAttribute attributeFor(String key) {
        KeywordAttribute attribute = attributes.get(key);
        if (attribute == null) {
            attribute = new KeywordAttribute(key);
            attributes.put(attribute.getKey(), attribute);
            super.addAttribute(attribute);
        }
        return attribute;
    }

    /**
     * Only this path changes scores; exclude is passed through unchanged to
     * KeywordAttribute.applyImpact.
     */
    public final void applyCategoryImpact(String attributeKey, CategoryImpact ci, List<String> exclude) {
        attributeFor(attributeKey).applyImpact(ci, exclude);
    }

    /**
     * This only makes sure the category exists on the attribute and leaves every likelihood
     * unchanged.
     */
    public final void applyImpact(String attributeKey, CategoryImpact ci) {
        attributeFor(attributeKey).ensureCategory(ci.getCategoryKey());
    }

    /**
     * Any key, even an unknown one, yields an attribute that is then kept in the profile.
     */
    @Override
    public ProfileAttribute getAttribute(String key) {
        return attributeFor(key);
    }

}
