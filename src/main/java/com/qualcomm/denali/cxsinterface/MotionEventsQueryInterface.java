/*
 * Declares motion-state queries: three return time-slot records, and getAmountByDay returns
 * per-day records.
 */
package com.qualcomm.denali.cxsinterface;

/**
 * It is an interface for a motion events query
 *
 */
public interface MotionEventsQueryInterface
{
	MotionEventsTimeQueryResult getAmountByTime(int state, int start_time, int num_results);
	MotionEventsTimeQueryResult getTopTimeByMotion(int state, int num_results);
	MotionEventsTimeQueryResult getTimeByPercentage(int state, int percent_of_time, int start_time, int num_results);
	MotionEventsDayQueryResult getAmountByDay(int state, int num_results);
}
