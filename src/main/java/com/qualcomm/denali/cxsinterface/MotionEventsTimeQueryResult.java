/*
 * Holds one motion-by-time query outcome, as records with start and end time, state, minutes and
 * share of time, plus status fields.
 */
package com.qualcomm.denali.cxsinterface;

/**
 * A data class for the result a motion events by time query.
 */
public class MotionEventsTimeQueryResult {
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public MotionEventsTimeQueryResultRecord results[];
	
	/**
	 * Replaces the array with nNumRecords zeroed records ready to fill.
	 */
	public void setResultCount(int nNumRecords) {
		results = new MotionEventsTimeQueryResultRecord[nNumRecords];
		for(int i = 0; i < results.length; i++) {
			results[i] = new MotionEventsTimeQueryResultRecord();
		}
	}
	
	/**
	 * Prints only the records, omitting status, timestamp and confidence; results must already be
	 * set.
	 */
	public String toString() {
		String str = "MotionEventsTimeQueryResult";
		for(int i = 0; i < results.length; i++) {
			str += ", {" + results[i].toString() + "}";
		}
		return str;
	}
	
	static public class MotionEventsTimeQueryResultRecord {
		public  int start_time;
		public  int end_time;
		public  int state;
		public  int total_minutes;
		public  int percent_of_time;
		
		public String toString() {
			return "MotionEventQueryTimeResultRecord: start_time = " + start_time + ", end_time = " + end_time + ", state = " + state + ", total_minutes = " + total_minutes + ", percent_of_time = " + percent_of_time;
		}
	}
}
