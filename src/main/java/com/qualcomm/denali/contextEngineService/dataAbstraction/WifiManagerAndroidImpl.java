/*
 * Adapts the platform Wi-Fi service to the WifiManager listener model. startScan asks the system
 * service to run a scan, and one WifiStateReceiver sends scan-result and supplicant-state
 * broadcasts back to this object. The receiver is registered with the context only while listeners
 * exist, so listeners must be added and removed through registerListener and unregisterListener.
 */
package com.qualcomm.denali.contextEngineService.dataAbstraction;

import android.content.Context;
import android.content.IntentFilter;

/**
 * Android-specific implementation of WifiManager.
 * <p>
 * <strong>NOTE: This class requires the ACCESS_WIFI_STATE permission.</strong>
 */
public class WifiManagerAndroidImpl extends WifiManager {

	Context context;
	private WifiStateReceiver receiver; 

	public WifiManagerAndroidImpl(Context context) {
		this.context = context;
		receiver = new WifiStateReceiver(this);
	}
	
	static public void createNewManager(Context context) {
		new WifiManagerAndroidImpl(context);
	}
	
	@Override
	public void startScan() {
		android.net.wifi.WifiManager	
		wifiManager = (android.net.wifi.WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.startScan();
	}
	
	@Override
	public void registerListener(WifiListener listener) {
		// Read before the superclass changes the list, so that only the change from no listeners
		// to some registers the receiver; later listeners share that one registration.
		boolean wasEmpty = _listeners.isEmpty();
		
		super.registerListener(listener);
		
		if(wasEmpty && !_listeners.isEmpty()) {
			// Register the broadcast receivers on the first active listener
			IntentFilter filter = new IntentFilter(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			filter.addAction(android.net.wifi.WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
			context.registerReceiver(receiver, filter);
		}
	}
	
	@Override 
	public void unregisterListener(WifiListener listener) {
		boolean wasEmpty = _listeners.isEmpty();
		
		super.unregisterListener(listener);
		
		// Mirrors registerListener: the receiver is removed only when this call leaves the list
		// empty, and a call on an already empty list leaves the registration alone.
		if(!wasEmpty && _listeners.isEmpty()) {
			// Un-register the receiver on the last active listener
			context.unregisterReceiver(receiver);
		}
	}
}
