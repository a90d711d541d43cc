package com.fenrirel.profileengine.matchers;

import com.fenrirel.profileengine.Matcher;

/**
 * Names an app by a URL; RuleFileReader rejects a null or blank URL, or one without "://".
 */
public class InstalledAppMatcher extends Matcher {
    
    private String url;
    
    /**
     * Get URL
     * @return url
     */
    public String getUrl() {
        return url;
    }
    
    /**
     * Set URL
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
