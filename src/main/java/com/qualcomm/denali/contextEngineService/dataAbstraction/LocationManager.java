package com.qualcomm.denali.contextEngineService.dataAbstraction;

/**
 * Source of location fixes.
 */
public interface LocationManager {
	void requestUpdates(LocationListener listener, long intervalMS);
	void removeUpdates(LocationListener listener);
}
