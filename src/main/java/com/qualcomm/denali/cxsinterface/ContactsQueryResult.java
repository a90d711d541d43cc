/*
 * Holds one contacts query outcome: status, timestamp, confidence and contact records. Each record
 * has an id, lookup key, phone number and interaction count.
 */
package com.qualcomm.denali.cxsinterface;

/**
 * A data class for the result an contacts query.
 */
public class ContactsQueryResult {
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public ContactsQueryResultRecord results[];
	
	/**
	 * Creates nNumRecords blank records, replacing any earlier array; each starts with id 0 and
	 * null strings.
	 */
	public void setResultCount(int nNumRecords) {
		results = new ContactsQueryResultRecord[nNumRecords];		
		for(int i = 0; i < results.length; i++) {
			results[i] = new ContactsQueryResultRecord();
		}
	}
	
	/**
	 * Needs results to be set first; each record is appended in array order.
	 */
	public String toString() {
		String str = "ContactsQueryResult Status = " + nStatus + ", TimeStamp = " + nTimeStamp + ", Confidence = " + nConfidence + ", NumRecords = " + results.length;
		for(int i = 0; i < results.length; i++) {
			str += ", {" + results[i].toString() + "}";
		}
		return str;
	}
	
	static public class ContactsQueryResultRecord {
		public long nContactId;
		public String lookupKey;
		public String phoneNumber;
		public int nNumInteractions;
		
		public String toString() {
			return "ContactsQueryResultRecord ContactId = " + nContactId + ", LookupKey = " + lookupKey 
				+ ", PhoneNumber = " + phoneNumber
				+ ", nNumInteractions = " + nNumInteractions;
		}
	}
}
