package com.fenrirel.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * A particular aspect of a profile (i.e. age, gender, income) of any identifier
 * 
 *
 */
public class ProfileAttribute {

	private String key;

	private List<AttributeCategory> attributeCategories = new ArrayList<AttributeCategory>();

	/**
	 * Resolves a category type based on the provided key
	 */
	@SuppressWarnings("unused")
	public AttributeCategory getCategory(String key) {
		// Returns the first category whose key matches; a category with a null key throws here.
		for (AttributeCategory category : this.attributeCategories) {
			if (category.getKey().equals(key)) {
				return category;
			}
		}
		return null;
	}
	
	// Always returns null.
	@SuppressWarnings("unused")
	public AttributeCategory normalizedCategory(String key) {
		return null;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<AttributeCategory> getAttributeCategories() {
		return attributeCategories;
	}

	public void setAttributeCategories(
			List<AttributeCategory> attributeCategories) {
		// Keeps the given list itself, so the caller's list and this attribute share changes; null
		// makes getCategory and addCategory throw.
		this.attributeCategories = attributeCategories;
	}

	public void addCategory(AttributeCategory category) {
		this.attributeCategories.add(category);
	}
}
