package com.fenrirel.profileengine.matchers;

import com.fenrirel.profileengine.Matcher;

/**
 * Matches a regular expression and compares a named value against a threshold; which value names
 * are allowed depends on the category, as RuleFileReader checks.
 */
public class RegExValueThresholdMatcher extends Matcher {
    
    private Matcher.MatchCategory category;
    private String regEx;
    private Boolean ignoreCase;
    private String valueName;
    private Double threshold;

    /**
     * The URL and app name sets both use "count", so the category decides which meaning applies.
     */
    public static final String URL_VALUE_NAME_TIMESVISIT = "timesVisited";
    public static final String URL_VALUE_NAME_COUNT = "count";

    public static final String APP_VALUE_NAME_STARTS = "starts";
    public static final String APP_VALUE_NAME_TIME = "time";
    public static final String APP_VALUE_NAME_COUNT = "count";
    public static final String APP_VALUE_NAME_INSTALLS = "installs";
    
    /**
     * Get value name
     * @return  value name
     */
    public String getValueName() {
        return valueName;
    }
    
    /**
     * Set value name
     * @param value name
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
     * Get regular expression
     * @return regular expression
     */
    public String getRegEx() {
        return regEx;
    }

    /**
     * Set the regular expression
     * @param regular expression
     */
    public void setRegEx(String regEx) {
        this.regEx = regEx;
    }


    /**
     * Get "ignore case" value
     * @return "ignore case" value
     */
    public Boolean getCaseInsensitive() {
        return ignoreCase;
    }

    /**
     * Set "ignore case" value
     * @param "ignore case" value
     */
    public void setCaseInsensitive(Boolean caseInsensitive) {
        this.ignoreCase = caseInsensitive;
    }

    /**
     * Is matching case insensitive?
     *
     * @return true if matching is case insensitive, false otherwise
     */
    public boolean caseInsensitive() {
        // A missing flag counts as case-sensitive, so a rule that never sets ignoreCase behaves
        // like false.
        if (ignoreCase == null) {
            return false;
        }
        return ignoreCase == true;
    }
}
