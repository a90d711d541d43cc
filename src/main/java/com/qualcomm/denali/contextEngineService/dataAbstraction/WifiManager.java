package com.qualcomm.denali.contextEngineService.dataAbstraction;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wi-Fi scanning and connection events, fanned out to registered listeners. A new manager replaces
 * the current one.
 */
public abstract class WifiManager {

	/**
	 * Set by every constructor, so the last manager built is the current one; close() clears it.
	 */
	private static WifiManager theManager;

	protected Collection<WifiListener> _listeners = new ArrayList<WifiListener>();

	protected WifiManager() {
		theManager = this;
	}

	public static void close() {
		theManager = null;
	}

	public void registerListener(WifiListener listener) {
		// A listener already present, by equals, is not added twice.
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void unregisterListener(WifiListener listener) {
		_listeners.remove(listener);
	}

	public abstract void startScan();

	void updateScanResultsAvailable(List<ScanResult> results) {
		// Iterates a copy, so a listener may unregister from inside its callback.
		for (WifiListener listener : new ArrayList<WifiListener>(_listeners)) {
			listener.onScanResultsAvailable(results);
		}
	}

	void updateNetworkStateChanged(WifiListener.NetworkState state, String bssid) {
		for (WifiListener listener : new ArrayList<WifiListener>(_listeners)) {
			listener.onNetworkStateChanged(state, bssid);
		}
	}
}
