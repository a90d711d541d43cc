package com.zalsavo.faar.protocol.content;

import java.util.List;
import java.util.Map;

/**
 * Body of a content search: each attribute key with the values any of which may match.
 */
public class ContentFilter {

    /**
     * Null until set; each key's values are Objects, so one list may mix types.
     */
    private Map<String, List<Object>> searchAttributes;

    public Map<String, List<Object>> getSearchAttributes() {
        return searchAttributes;
    }

    public void setSearchAttributes(Map<String, List<Object>> searchAttributes) {
        this.searchAttributes = searchAttributes;
    }
}
