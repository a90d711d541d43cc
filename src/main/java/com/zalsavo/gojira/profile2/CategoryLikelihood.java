/*
 * Keeps a survival factor and a base weight, both starting at 1, and after each reduction stores
 * (1 - survival) * baseWeight as the category likelihood.
 */
package com.zalsavo.gojira.profile2;

import com.fenrirel.profile.AttributeCategory;

/**
 * An {@link AttributeCategory} subclass that accumulates likelihood score "survival", and also base weighting.
 */
public final class CategoryLikelihood extends AttributeCategory {

    private double survival = 1.0;

    private double baseWeight = 1.0;

    private CategoryLikelihood(String key) {
        setKey(key);
    }
    
    /**
     * The likelihood is not set until a reduce method runs.
     */
    public CategoryLikelihood(String key, double baseWeight) {
        this(key);
        this.baseWeight = baseWeight;
    }

    public final void reduceSurvival(double eventImpact) {
        // Impacts 0.5 then 0.5 leave survival 0.25, so the likelihood becomes 0.75 * baseWeight.
        survival *= (1.0 - eventImpact);
        updateLikelihood();
    }
    
	public final void reduceBaseWeight(double eventImpact) {
		baseWeight *= (1.0 - eventImpact);
		updateLikelihood();
	}

	private void updateLikelihood() {
        setLikelihood((1.0 - survival) * baseWeight);
    }

}
