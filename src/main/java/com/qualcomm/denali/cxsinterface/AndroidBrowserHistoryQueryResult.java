/*
 * Holds one browser-history query outcome: status, timestamp, confidence and an array of URL
 * records with visit counts, which toString lists in array order.
 */
package com.qualcomm.denali.cxsinterface;

/**
 * A data class for the result a browser history query.
 */
public class AndroidBrowserHistoryQueryResult {
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public AndroidBrowserHistoryQueryResultRecord results[];
	
	/**
	 * Replaces any earlier array and puts a fresh record in every slot, so callers fill fields
	 * directly; zero gives an empty array.
	 */
	public void setResultCount(int nNumRecords) {
		results = new AndroidBrowserHistoryQueryResultRecord[nNumRecords];
		for(int i = 0; i < results.length; i++) {
			results[i] = new AndroidBrowserHistoryQueryResultRecord();
		}
	}
	
	public String toString() {
		String str = "AndroidBrowserHistoryQueryResult Status = " + nStatus + ", TimeStamp = " + nTimeStamp 
			+ ", Confidence = " + nConfidence + ", NumRecords = " + results.length;
		for(int i = 0; i < results.length; i++) {
			str += ", {" + results[i].toString() + "}";
		}
		return str;
	}
	
	static public class AndroidBrowserHistoryQueryResultRecord {
		public String url;
		public int nTimesVisited;
		
		public String toString() {
			return "AndroidBrowserHistoryQueryResultRecord url = " + url + ", TimesVisited = " + nTimesVisited;
		}
	}
}
