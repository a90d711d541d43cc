/*
 * Holds one motion-by-day query outcome, as records of day, state, minutes and share of time, plus
 * status, timestamp and confidence.
 */
package com.qualcomm.denali.cxsinterface;

/**
 * A data class for the result a motion events by day query.
 */
public class MotionEventsDayQueryResult {
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public MotionEventsDayQueryResultRecord results[];
	
	/**
	 * Replaces the array with nNumRecords blank records, all fields zero.
	 */
	public void setResultCount(int nNumRecords) {
		results = new MotionEventsDayQueryResultRecord[nNumRecords];
		for(int i = 0; i < results.length; i++) {
			results[i] = new MotionEventsDayQueryResultRecord();
		}
	}
	
	/**
	 * Prints only the records, without status, timestamp or confidence, and needs results to be
	 * set.
	 */
	public String toString() {
		String str = "MotionEventsDayQueryResult";
		for(int i = 0; i < results.length; i++) {
			str += ", {" + results[i].toString() + "}";
		}
		return str;
	}
	
	static public class MotionEventsDayQueryResultRecord {
		public  int day;
		public  int state;
		public  int total_minutes;
		public  int percent_of_time;
		
		public String toString() {
			return "MotionEventsDayQueryResultRecord: day = " + day + ", state = " + state + ", total_minutes = " + total_minutes + ", percent_of_time = " + percent_of_time;
		}
	}
}
