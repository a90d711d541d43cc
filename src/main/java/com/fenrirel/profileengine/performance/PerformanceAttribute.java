package com.fenrirel.profileengine.performance;

/**
 * A read-only view of one attribute's total points and time of last occurrence.
 */
public interface PerformanceAttribute {

    /**
     * Get name
     * @return name
     */
    String getName();

    /**
     * Get total points for attribute
     * @return total points
     */
    double getTotalPoints();

    /**
     * Get time of last occurrence
     * @return last occurrence time
     */
    long getLastOccurrenceTime();
}
