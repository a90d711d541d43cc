/*
 * Holds one example query outcome: status, timestamp, confidence and integer-valued records sized
 * by setResultCount.
 */
package com.qualcomm.denali.cxsinterface;

/**
 * A data class for the result an example query.
 */
public class ExampleQueryResult {
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public ExampleQueryResultRecord results[];
	
	public void setResultCount(int nNumRecords) {
		results = new ExampleQueryResultRecord[nNumRecords];
		for(int i = 0; i < results.length; i++) {
			results[i] = new ExampleQueryResultRecord();
		}
	}
	
	/**
	 * Prints only the record count, not the records themselves, and needs results to be set.
	 */
	public String toString() {
		return "ExampleQueryResult Status = " + nStatus + ", TimeStamp = " + nTimeStamp + ", Confidence = " + nConfidence + ", NumRecords = " + results.length;
	}
	
	static public class ExampleQueryResultRecord {
		public int nValue;
		
		public String toString() {
			return "ExampleQueryResultRecord  nValue = " + nValue;
		}
	}
}
