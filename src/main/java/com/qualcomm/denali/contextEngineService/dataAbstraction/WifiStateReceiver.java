/*
 * Turns Wi-Fi broadcasts into calls on the owning WifiManagerAndroidImpl. When a scan finishes, it
 * passes on the system's current scan results. When the supplicant state changes, it reports
 * connected or disconnected along with a BSSID. Each broadcast fetches the system service again
 * through the manager's context, and actions other than these two are ignored.
 */
package com.qualcomm.denali.contextEngineService.dataAbstraction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;

/**
 * A BroadcastReceiver for the WifiManagerAndroidImpl<p>
 * 
 * Calls {@link updateScanResultsAvailable} when the results from a wifi scan are available
 * and {@link updateNetworkStateChanged} when the supplicant state changes.
 */
final class WifiStateReceiver extends BroadcastReceiver {
	
	private WifiManagerAndroidImpl manager;
	
	WifiStateReceiver(WifiManagerAndroidImpl manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		android.net.wifi.WifiManager wifiManager;
		wifiManager = (android.net.wifi.WifiManager)manager.context.getSystemService(Context.WIFI_SERVICE);
		if (android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
			manager.updateScanResultsAvailable(wifiManager.getScanResults());
		} else  if (android.net.wifi.WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
			SupplicantState supState; 
			supState = intent.getParcelableExtra(android.net.wifi.WifiManager.EXTRA_NEW_STATE);
			WifiListener.NetworkState state; 
			// Only COMPLETED counts as connected; every other supplicant state, such as SCANNING
			// or ASSOCIATING, maps to DISCONNECTED.
			if (supState.equals(SupplicantState.COMPLETED)) {
				state = WifiListener.NetworkState.CONNECTED;
			} else {
				state = WifiListener.NetworkState.DISCONNECTED;
			}
			// The BSSID is read from the current connection only when connected, so a DISCONNECTED
			// update always carries null.
			String bssid = state == WifiListener.NetworkState.CONNECTED ?
					wifiManager.getConnectionInfo().getBSSID() : null;
					manager.updateNetworkStateChanged(state, bssid);
		} 
	}

}
