package com.qualcomm.denali.cxsinterface;

/**
 * A data class for the result a charging state query.
 */
public class ChargingStateQueryResult {
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	/**
	 * Percentage of charging in the queried window, one value rather than a record array.
	 */
	public int nChargingPct;
	
	public String toString() {
		return "ChargingStateQueryResult Status = " + nStatus + ", TimeStamp = " + nTimeStamp + ", Confidence = " + nConfidence + ", nChargingPct = " + nChargingPct;
	}
}
