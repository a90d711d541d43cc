package com.dorrizo.usercontext.connector.mapper.privateapi;

import com.zalsavo.faar.protocol.profile.ProfileAttribute;
import com.dorrizo.usercontext.protocol.profile.CustomAttributes;
import com.dorrizo.usercontext.protocol.profile.SettableProfile;

import java.util.Map;
import java.util.Set;

/**
 * Convert between the internal {@link com.zalsavo.faar.protocol.profile.Profile} and the external {@link com.dorrizo.usercontext.protocol.profile.Profile}
 * 
 */
public class RemoteProfileMapper {

	/**
	 * Will convert an internal profile into a {@link com.dorrizo.usercontext.protocol.profile.Profile}
	 * 
	 * @param sdkProfile
	 *            A {@link com.zalsavo.faar.protocol.profile.Profile}
	 * @return {@link com.dorrizo.usercontext.protocol.profile.Profile}
	 */
	public com.dorrizo.usercontext.protocol.profile.Profile map(
			com.zalsavo.faar.protocol.profile.Profile sdkProfile) {
		// profile
		SettableProfile settableProfile = new SettableProfile();

		// Creation time is copied first; the profile argument must be non-null.
		settableProfile.setCreationTime(sdkProfile.getCreationTime());

		Map<String, ProfileAttribute> attributes = sdkProfile.getAttributes();
		if (attributes != null) {
			Set<String> keys = attributes.keySet();
			if (keys != null) {
				for (String key : keys) {
                    // Skip location based attributes; the entire attribute is discarded,
                    // its categories are not filtered one by one.
                    if (!key.contains("location.")) {
                        ProfileAttribute sdkAttribute = attributes.get(key);
                        com.dorrizo.usercontext.protocol.profile.ProfileAttribute attribute = new com.dorrizo.usercontext.protocol.profile.ProfileAttribute();
                        attribute.setKey(key);

                        for (com.zalsavo.faar.protocol.profile.AttributeCategory sdkCategory : sdkAttribute.getAttributeCategories()) {
                            // Zero-likelihood categories are left out, so an attribute may be
                            // added with no categories at all.
                            if (sdkCategory.getLikelihood() != 0.0) {
                                com.dorrizo.usercontext.protocol.profile.AttributeCategory category = new com.dorrizo.usercontext.protocol.profile.AttributeCategory();
                                category.setKey(sdkCategory.getKey());
                                category.setLikelihood(sdkCategory.getLikelihood());
                                attribute.addCategory(category);
                            }
                        }
                        // An attribute is added even when all its categories were filtered out.
                        settableProfile.addAttribute(attribute);
                    }
                }
			}
		}

		// custom attributes
		settableProfile.setCustomAttributes(map(sdkProfile.getCustomAttributes()));

		return settableProfile;
	}

	/**
	 * Convert an internal {@link com.zalsavo.faar.protocol.profile.CustomAttributes} to the external form
	 * {@link com.dorrizo.usercontext.protocol.profile.CustomAttributes}
	 * 
	 * @param sdkCustomAttributes
	 *            internal form
	 * @return new instance of {@link com.dorrizo.usercontext.protocol.profile.CustomAttributes} (or null if null
	 *         input)
	 */
	public CustomAttributes map(com.zalsavo.faar.protocol.profile.CustomAttributes sdkCustomAttributes) {
		// Null in gives null out, not an empty set.
		CustomAttributes customAttributes = null;

		if (sdkCustomAttributes != null) {
			Map<String, Object> sdkAttributes = sdkCustomAttributes.getAttributes();
			customAttributes = new CustomAttributes();

			for (Map.Entry<String, Object> entry : sdkAttributes.entrySet()) {
				Object value = entry.getValue();
				// Only String values are supported; any other type aborts the whole profile
				// mapping with an UnsupportedOperationException, and a null value throws a
				// NullPointerException instead.
				if (value instanceof String) {
					customAttributes.addStringAttribute(entry.getKey(), (String) value);
				} else {
					throw new UnsupportedOperationException("Unsupported attribute type " + value.getClass());
				}

			}
		}

		return customAttributes;
	}

	/**
	 * Convert an externally visible {@link com.dorrizo.usercontext.protocol.profile.CustomAttributes} to
	 * its internal form {@link com.fenrirel.profile.CustomAttributes}
	 * 
	 * @param customAttributes
	 *            external form
	 * @return new instance of {@link com.fenrirel.profile.CustomAttributes} (or null if null input)
	 */
	public com.fenrirel.profile.CustomAttributes map(CustomAttributes customAttributes) {
		com.fenrirel.profile.CustomAttributes sdkAttributes = null;

		// Null in gives null out; each key's string value is copied one to one.
		if (customAttributes != null) {
			sdkAttributes = new com.fenrirel.profile.CustomAttributes();
			for (String key : customAttributes.keys()) {
				sdkAttributes.addStringAttribute(key, customAttributes.getStringAttribute(key));
			}

		}

		return sdkAttributes;
	}
	
	/**
	 * Mirror of the conversion above in the other direction: null in gives null out, and only
	 * string attributes are copied.
	 */
	public CustomAttributes map(com.fenrirel.profile.CustomAttributes sdkCustomAttributes){
		CustomAttributes customAttributes = null;

		if (sdkCustomAttributes != null) {
			customAttributes = new CustomAttributes();
			for (String key : sdkCustomAttributes.keys()) {
				customAttributes.addStringAttribute(key, sdkCustomAttributes.getStringAttribute(key));
			}

		}

		return customAttributes;
	}
}
