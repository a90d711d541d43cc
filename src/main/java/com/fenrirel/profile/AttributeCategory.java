package com.fenrirel.profile;

/**
 * The category of the attribute. Each profile entry (point of interest) can
 * have a list of categories and their likelihoods
 * 
 *
 */
public class AttributeCategory {	
	private String key;
	/**
	 * Defaults to 0 until set.
	 */
	private double likelihood = 0;	

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public double getLikelihood() {
		return likelihood;
	}

	public void setLikelihood(double likelihood) {
		this.likelihood = likelihood;
	}
}
