/*
 * Holds one applications query outcome: status, timestamp, confidence and per-process usage
 * records. The array comes from setResultCount, and toString reads it.
 */
package com.qualcomm.denali.cxsinterface;

/**
 * A data class for the result an applications query.
 */
public class ApplicationsQueryResult {
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public AppsQueryResultRecord results[];
	
	/**
	 * Discards earlier records and creates one blank record per slot. For example, 3 gives three
	 * records with null processName, zero counts and false.
	 */
	public void setResultCount(int nNumRecords) {
		results = new AppsQueryResultRecord[nNumRecords];
		for(int i = 0; i < results.length; i++) {
			results[i] = new AppsQueryResultRecord();
		}
	}
	
	/**
	 * Needs results to be set first, because its length is read even when it holds no records.
	 */
	public String toString() {
		String str = "ApplicationsQueryResult Status = " + nStatus + ", TimeStamp = " + nTimeStamp 
			+ ", Confidence = " + nConfidence + ", NumRecords = " + results.length;
		for(int i = 0; i < results.length; i++) {
			str += ", {" + results[i].toString() + "}";
		}
		return str;
	}
	
	static public class AppsQueryResultRecord {
		public String processName;
		public int numSecondsUsed;
		public int numLaunches;
		public boolean isCurrentlyInstalled;
		
		public String toString() {
			return "AppsQueryResultRecord processName = " + processName 
				+ ", numSecondsUsed = " + numSecondsUsed 
				+ ", numLaunches = " + numLaunches
				+ ", isCurrentlyInstalled = " + isCurrentlyInstalled;
		}
	}
}
