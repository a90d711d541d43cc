/*
 * Wraps a string-to-string map of place attributes, offering lookups, its key set and the map
 * itself, with equality and hashing based only on that map.
 */
package com.dorrizo.usercontext.protocol;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A structure holding string attributes of a place.
 */
public class PlaceAttributes {

	private Map<String, String> attributes = new HashMap<String, String>();
	
	public PlaceAttributes() {
	}

	public PlaceAttributes(Map<String, String> attributes) {
		// Keeps the given map itself rather than a copy, so later changes by the caller show
		// through here; a null map makes get and keySet throw NullPointerException.
		this.attributes = attributes;
	}

	public Set<String> keySet() {
		return attributes.keySet();
	}

	public String get(String key) {
		return attributes.get(key);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}
	

	@Override
	public String toString() {
		return "PlaceAttributes [placeAttributeList=" + attributes + "]";
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null map contributes 0, so two instances with null maps hash alike, as equals
		// requires.
		result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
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
		PlaceAttributes other = (PlaceAttributes) obj;
		if (attributes == null) {
			if (other.attributes != null)
				return false;
		} else if (!attributes.equals(other.attributes))
			return false;
		return true;
	}
}
