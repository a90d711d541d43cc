package com.zalsavo.faar.analytics.event;

/**
 * Names the log that analytic event mapping writes to (AnalyticEventMapper).
 */
public final class AnalyticsEventReporter {

    /**
     * Holds no state; the private constructor stops instances.
     */
    private AnalyticsEventReporter() {
    }
}
