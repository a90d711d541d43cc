package com.fenrirel.profileengine;

/**
 * The impact a profiling action should change from the current category likelihood
 * to a new one. 
 * 
 *
 */
public class CategoryImpact {
	private String categoryKey;
	/**
	 * Boxed so an unset probability stays null; the two-argument constructor always sets it.
	 */
	private Double probability;
	
	
	public CategoryImpact(){}
	
	public CategoryImpact(String key, double likelihood) {
		this.categoryKey=key;
		this.probability=likelihood;
	}
	
	public String getCategoryKey() {
		return categoryKey;
	}
	
	public void setCategoryKey(String categoryKey) {
		this.categoryKey = categoryKey;
	}
	
	public Double getProbability() {
		return probability;
	}
	
	public void setProbability(Double probability) {
		this.probability = probability;
	}

}
