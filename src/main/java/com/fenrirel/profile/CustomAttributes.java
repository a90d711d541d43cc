/*
 * Stores a lazily created map of named attributes, of which only String values can be read back.
 * The map is kept null when it becomes empty, so empty and never-filled instances behave alike in
 * size, equals and hashCode.
 */
package com.fenrirel.profile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CustomAttributes {
	
	/**
	 * Kept null whenever empty, except after keys are removed through keys(); equals takes an
	 * empty map as null, so an empty instance and a never-filled one compare equal and share the
	 * same hash.
	 */
	private Map<String, Object> values;
	
	public CustomAttributes() {}
	
	/**
	 * Copies the map's entries but not the value objects; a null argument throws
	 * NullPointerException.
	 */
	public CustomAttributes(CustomAttributes copy) {
		if(copy.values == null || copy.values.size() == 0)
			values = null;
		else {
			values = new HashMap<String, Object>();
			values.putAll(copy.values);
		}
	}

	public void addStringAttribute(String key, String value) {
		if(values == null)
			values = new HashMap<String, Object>();
		values.put(key, value);
	}

	public String getStringAttribute(String key) {
		if(values == null)
			return null;
		Object object = values.get(key);
		if(object == null)
			return null;
		else if(object instanceof String)
			return (String)object;
		// Reached only for non-String values, which can enter through setAttributes or through the
		// live map returned by getAttributes.
		throw new IllegalStateException("Unsupported attribute type");
	}

	public void removeAttribute(String key) {
		if(values != null) {
			values.remove(key);
			if(values.size() == 0)
				values = null;
		}
	}

	public Set<String> keys() {
		if(values == null)
			return new HashSet<String>();
		// Returns the live key set, so removals through it change the map. The fresh set returned
		// for a null map is detached, so additions to it are lost.
		return values.keySet();
	}

	public Map<String, Object> getAttributes() {
		return values;
	}

	public void setAttributes(Map<String, Object> attributes) {
		values = (attributes == null || attributes.isEmpty()) ? null : new HashMap<String, Object>(attributes);
	}

	public int size() {
		if(values == null)
			return 0;
		return values.size();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((values == null) ? 0 : values.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CustomAttributes other = (CustomAttributes) obj;
		if (size() == 0) {
			if (other.size() != 0)
				return false;
		} else if (!values.equals(other.values))
			return false;
		return true;
	}
	
	
}
