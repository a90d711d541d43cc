package com.fenrirel.profileengine;

import java.util.ArrayList;
import java.util.List;

/**
 * A profiling action describes what probabilities to apply to a certain category
 * in the profile. 
 * 
 *
 */
public class Action {
	private String attributeKey;
	/**
	 * Null until set or until the first addModification.
	 */
	private List<CategoryImpact> modifications;
	private boolean independent;

	/**
	 * This action's attribute key
	 */
	public String getAttributeKey() {
		return attributeKey;
	}
	/**
	 * 
	 * Sets this action's attribute key
	 */

	public void setAttributeKey(String attributeKey) {
		this.attributeKey = attributeKey;
	}
	
	/**
	 * @return The set of modifiers for this attribute/action
	 */

	public List<CategoryImpact> getModifications() {
		return modifications;
	}
	
	/**
	 * Sets the modifications in their entirety for this action
	 */

	public void setModifications(List<CategoryImpact> modifications) {
		this.modifications = modifications;
	}

	/**
	 * A utility function that allows a category impact to be added
	 * repeatedly
	 */
	public void addModification(CategoryImpact catImpact) {
		// Created on first add so repeated calls accumulate in one list.
		if (modifications == null) {
			modifications = new ArrayList<CategoryImpact>();
		}
		modifications.add(catImpact);
	}

	public boolean isIndependent() {
		return independent;
	}

	public void setIndependent(boolean independent) {
		this.independent = independent;
	}
}
