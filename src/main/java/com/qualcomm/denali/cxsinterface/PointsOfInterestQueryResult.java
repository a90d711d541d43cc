/*
 * Holds one points-of-interest query outcome: status, timestamp, confidence and records. Each
 * record has a point count, centroid, id and corner locations.
 */
package com.qualcomm.denali.cxsinterface;

/**
 * A data class for the result a points of interest query.
 */
public class PointsOfInterestQueryResult {
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public PointsOfInterestQueryResultRecord results[];
	
	/**
	 * Fills each slot with a new record whose location fields start null, replacing any earlier
	 * array.
	 */
	public void setResultCount(int nNumRecords) {
		results = new PointsOfInterestQueryResultRecord[nNumRecords];
		for(int i = 0; i < results.length; i++) {
			results[i] = new PointsOfInterestQueryResultRecord();
		}
	}
	
	/**
	 * Needs results to be set, and each record needs a non-null Centroid, since its toString
	 * dereferences it.
	 */
	public String toString() {
		String str = "POIQueryResult Status = " + nStatus + ", TimeStamp = " + nTimeStamp + ", Confidence = " + nConfidence + ", NumRecords = " + results.length;
		for(PointsOfInterestQueryResultRecord record : results) {
			str += ", {" + record.toString() + "}";
		}
		return str;
	}
	
	static public class PointsOfInterestQueryResultRecord {
		public int numPoints;
		public DenaliLocation Centroid;
		public int id;
		public DenaliLocation topLeft;
		public DenaliLocation bottomRight;
		
		/**
		 * Prints numPoints, Centroid and id only; the corner locations are not included.
		 */
		public String toString() {
			return "POIQueryResultRecord NumPoints = " + numPoints + ", Centroid = " + Centroid.toString() + ", id = " + id;
		}
	}
}
