package com.fenrirel.profileengine.performance;

/**
 * Keeps points per named attribute; these are interface declarations only.
 */
public interface Performance {

    /**
     * Get Attribute by name
     * @param attributeName
     * @return named attribute
     */
    PerformanceAttribute getAttribute(String attributeName);

    /**
     * Add points
     * @param attributeName
     * @param points
     */
    void addPoints(String attributeName, double points);

    /**
     * Add new attribute
     * @param attributeName
     * @param initial points for new attribute
     */
    void addAttribute(String attributeName, double points);

    /**
     * Delete attribute
     * @param attributeName
     */
    void deleteAttribute(String attributeName);
}
