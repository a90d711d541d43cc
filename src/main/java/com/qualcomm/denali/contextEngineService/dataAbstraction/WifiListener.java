package com.qualcomm.denali.contextEngineService.dataAbstraction;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Receives Wi-Fi scan results and connection changes from a WifiManager.
 */
public interface WifiListener {
	enum NetworkState { CONNECTED, DISCONNECTED }

	void onScanResultsAvailable(List<ScanResult> results);
	void onNetworkStateChanged(NetworkState state, String bssid);
}
