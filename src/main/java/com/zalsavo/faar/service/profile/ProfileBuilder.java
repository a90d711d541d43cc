/*
 * Converts the profile store's profile into the protocol Profile. It copies the creation time and,
 * for each named attribute, the key and likelihood of each of its categories. Custom attributes
 * are copied as strings, and only when there are any.
 */
package com.zalsavo.faar.service.profile;

import com.zalsavo.faar.protocol.profile.AttributeCategory;
import com.zalsavo.faar.protocol.profile.CustomAttributes;
import com.zalsavo.faar.protocol.profile.Profile;
import com.zalsavo.faar.protocol.profile.ProfileAttribute;

import java.util.Map;

/**
 * Builds the wire profile from the profile store's profile and custom attributes.
 */
public class ProfileBuilder {

    /**
     * @return null when there is no stored profile
     */
    public Profile build(com.fenrirel.profile.Profile stored, com.fenrirel.profile.CustomAttributes custom) {
        if (stored == null) {
            return null;
        }
        Profile profile = new Profile();
        profile.setCreationTime(stored.getCreationTime());
        // Attribute names stay as map keys; an attribute with three categories, for example,
        // becomes a ProfileAttribute with three categories added in the same order.
        for (Map.Entry<String, com.fenrirel.profile.ProfileAttribute> entry : stored.getAttributes().entrySet()) {
            ProfileAttribute attribute = new ProfileAttribute();
            for (com.fenrirel.profile.AttributeCategory storedCategory : entry.getValue().getAttributeCategories()) {
                AttributeCategory category = new AttributeCategory();
                category.setKey(storedCategory.getKey());
                category.setLikelihood(storedCategory.getLikelihood());
                attribute.getAttributeCategories().add(category);
            }
            profile.getAttributes().put(entry.getKey(), attribute);
        }
        // With null or empty custom attributes, setCustomAttributes is not called, so the profile
        // keeps whatever default it has.
        if (custom != null && custom.size() > 0) {
            CustomAttributes customAttributes = new CustomAttributes();
            for (String key : custom.keys()) {
                // Each value is read through getStringAttribute, so the wire form holds strings
                // only.
                customAttributes.getAttributes().put(key, custom.getStringAttribute(key));
            }
            profile.setCustomAttributes(customAttributes);
        }
        return profile;
    }
}
