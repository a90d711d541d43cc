package com.fenrirel.profileengine.matchers;

import com.fenrirel.profileengine.Matcher;

/**
 * Compares a named phone value against a threshold; RuleFileReader accepts only MATCH_PHONE with
 * callRate or smsRate, and a threshold of at least 1.
 */
public class ValueThresholdMatcher extends Matcher {
    
    private Matcher.MatchCategory category; // e.g. MATCH_PHONE
    private String valueName; // e.g. "callRate", "smsRate"
    /**
     * Boxed, so it can be null; unboxing it during validation then throws a NullPointerException.
     */
    private Double threshold;
    
    public static final String PHONE_CALL_RATE_VALUE_NAME = "callRate";
    public static final String PHONE_SMS_RATE_VALUE_NAME = "smsRate";
    
    /**
     * Get the category
     * @return category
     */
    public Matcher.MatchCategory getCategory() {
        return category;
    }
    
    /**
     * Set the category
     * @param category
     */
    public void setCategory(Matcher.MatchCategory category) {
        this.category = category;
    }
    
    /**
     * Get value name
     * @return value name
     */
    public String getValueName() {
        return valueName;
    }
    
    /**
     * Set value name
     * @param valueName
     */
    public void setValueName(String valueName) {
        this.valueName = valueName;
    }
    
    /**
     * Get threshold value
     * @return threshold value
     */
    public Double getThreshold() {
        return threshold;
    }
    
    /**
     * Set threshold value
     * @param threshold value
     */
    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }
}
