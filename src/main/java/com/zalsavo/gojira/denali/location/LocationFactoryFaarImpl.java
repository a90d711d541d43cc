package com.zalsavo.gojira.denali.location;

import android.content.Context;

import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationFactory;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationManager;

/**
 * Location factory of the context engine, loaded by name; its location manager carries the fixes
 * of the service's LocationTracker.
 */
public final class LocationFactoryFaarImpl extends LocationFactory {

	private final FaarLocationManager manager = new FaarLocationManager();

	public static void createNewFactory(Context context) {
		new LocationFactoryFaarImpl();
	}

	@Override
	public LocationManager createLocationManager() {
		return manager;
	}
}
