package com.qualcomm.denali.cxsinterface;

/**
 * It is an interface for a charging state query
 *
 */
public interface ChargingStateQueryInterface
{
	/**
	 * Unlike the other queries this one takes no result count and returns a single value.
	 */
	ChargingStateQueryResult GetChargingState(DenaliLocation location, DenaliTimeWindow timeWindow);
}
