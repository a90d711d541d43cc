/*
 * Holds one CategoryLikelihood per category key for a profile attribute, creating each on first
 * use and registering it with the base attribute. An impact lowers the target category's survival
 * and, when an exclusion list is given, also scales down the base weight of every category not on
 * that list.
 */
package com.zalsavo.gojira.profile2;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.fenrirel.profile.AttributeCategory;
import com.fenrirel.profile.ProfileAttribute;
import com.fenrirel.profileengine.CategoryImpact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An implementation of {@link ProfileAttribute} for use with a {@link KeywordProfile}.  This class accumulates category impacts,
 * resulting in a "likelihood" score for each category.
 */
public class KeywordAttribute extends ProfileAttribute {

    private static final PublicLogger logger = PublicLoggerFactory.getLogger(KeywordAttribute.class);
    
    private final Map<String, CategoryLikelihood> categories = new HashMap<String, CategoryLikelihood>();

    public KeywordAttribute(String key) {
        setKey(key);
    }

    /**
     * New categories start at the current unimpactedWeight, so a category created late carries the
     * same weight cuts that earlier categories received.
     */
    private CategoryLikelihood categoryFor(String key) {
        CategoryLikelihood category = categories.get(key);
        if (category == null) {
            category = new CategoryLikelihood(key, unimpactedWeight);
            categories.put(key, category);
            super.addCategory(category);
        }
        return category;
    }

	public final void applyImpact(CategoryImpact ci, List<String> exclude) {
        logger.info("    attribute: " + getKey() + "  category: " + ci.getCategoryKey() + "  impact: " + ci.getProbability());
        applyCategoryImpact(ci.getCategoryKey(), ci.getProbability().doubleValue(), exclude);
	}
	
    private void applyCategoryImpact(String key, double impact, List<String> exclude) {
        CategoryLikelihood category = categoryFor(key);
        
        category.reduceSurvival(impact);
    	if (exclude != null) {
    		// Example: exclude ["b"] and impact 0.2 on "a" give "a" survival 0.8 and base weight
    		// 0.8, so its likelihood is 0.16; "b" keeps its weight, and categories created later
    		// start at 0.8.
    		unimpactedWeight *= (1.0 - impact);
    		for (CategoryLikelihood other: categories.values()) {
    			if (! exclude.contains(other.getKey())) {
        			other.reduceBaseWeight(impact);
    			}
    		}
    	}
    }

    public final void ensureCategory(String key) {
        categoryFor(key);
    }

    /**
     * A missing category is created and registered by this lookup, so it never returns null.
     */
    @Override
    public AttributeCategory getCategory(String key) {
        return categoryFor(key);
    }

    private double unimpactedWeight = 1.0;

}
