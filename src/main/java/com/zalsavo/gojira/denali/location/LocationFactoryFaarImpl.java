package com.zalsavo.gojira.denali.location;

import android.content.Context;

import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationFactory;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationManager;
import com.dorrizo.usercontext.service.ServiceStarter;

/**
 * Location factory of the context engine, loaded by name; its location manager carries the fixes
 * of the service's LocationTracker, which the ServiceStarter hands over once the service is bound.
 */
public final class LocationFactoryFaarImpl extends LocationFactory {

	private final FaarLocationManager manager = new FaarLocationManager();

	public static void createNewFactory(Context context) {
		// Each call creates a new factory and manager and starts a ServiceStarter with that
		// manager.
		new ServiceStarter(context, new LocationFactoryFaarImpl().manager).start();
	}

	@Override
	public LocationManager createLocationManager() {
		// This always returns the same manager, so every caller shares its single listener slot.
		return manager;
	}
}
