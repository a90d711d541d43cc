/*
 * Holds one Bluetooth devices query outcome: status, timestamp, confidence and device records with
 * address, name and a count.
 */
package com.qualcomm.denali.cxsinterface;

/**
 * A data class for the result a bluetooth devices query.
 */
public class BluetoothDevicesQueryResult {
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public BluetoothDevicesQueryResultRecord results[];
	
	/**
	 * Builds a new array of blank records, so each index is ready to fill; earlier records are
	 * dropped.
	 */
	public void setResultCount(int nNumRecords) {
		results = new BluetoothDevicesQueryResultRecord[nNumRecords];
		for(int i = 0; i < results.length; i++) {
			results[i] = new BluetoothDevicesQueryResultRecord();
		}
	}
	
	/**
	 * Needs results to be set first, since results.length is always read.
	 */
	public String toString() {
		String str = "BluetoothDevicesQueryResult Status = " + nStatus + ", TimeStamp = " + nTimeStamp 
			+ ", Confidence = " + nConfidence + ", NumRecords = " + results.length;
		for(int i = 0; i < results.length; i++) {
			str += ", {" + results[i].toString() + "}";
		}
		return str;
	}
	
	static public class BluetoothDevicesQueryResultRecord {
		public String address;
		public String name;
		public int count;
		
		public String toString() {
			return "BluetoothDevicesQueryResultRecord address = " + address + ", name = " + name + ", count = " + count;
		}
	}
}
