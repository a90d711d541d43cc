package com.fenrirel.profile;

import java.util.HashMap;
import java.util.Map;

/**
 * Profiles are groups of attributes about an individual. This is the storage
 * type. Think of this as a map from engine tag/keys to profile data
 * But also think of it as a data structure that could be conveniently
 * used by a profile engine. 
 * 
 *
 */
public class Profile {
	private long creationTime;
	/**
	 * Final so callers of getAttributes always hold the same map instance; setAttributes replaces
	 * contents in place.
	 */
	private final Map<String, ProfileAttribute> attributes = new HashMap<String, ProfileAttribute>();
	
	private CustomAttributes customAttributes;
	
	/**
	 * The creation time (Java time in millis, 64 bit)
	 * of this particular profile.
	 * 
	 */
	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}
	
	/**
	 * These are the individual profile attributes, where the key is the profile
	 * key, and the value is the attribute with its categories.
	 * 
	 * @return a map from attribute name to the attribute
	 */
	public Map<String, ProfileAttribute> getAttributes() {
		return this.attributes;
	}

	/**
	 * A null map just clears the attributes; the profile's own map leaves them as they are.
	 */
	public void setAttributes(Map<String, ProfileAttribute> map) {
		if(map == this.attributes) {
			return;
		}
		this.attributes.clear();
		
		if(map != null) {
			this.attributes.putAll(map);
		}		
	}
	
	public ProfileAttribute getAttribute(String attribute) {
		return this.attributes.get(attribute);
	}
	
	public void addAttribute(ProfileAttribute attribute) {
		// The key is the map key, so attributes without one are rejected.
		if(attribute == null || attribute.getKey() == null) {
			throw new RuntimeException("null attribute or key");
		}
		
		this.attributes.put(attribute.getKey(), attribute);
	}

	public CustomAttributes getCustomAttributes() {
		// An empty custom attribute set is reported as null, never as an empty object.
		if(customAttributes == null || customAttributes.size() == 0)
			return null;
		return customAttributes;
	}

	public void setCustomAttributes(CustomAttributes customAttributes) {
		// Stores a copy, so later changes to the passed object are not seen. Passing null throws,
		// since the copy constructor reads its argument's field.
		this.customAttributes = new CustomAttributes(customAttributes);
	}
}
