package com.qualcomm.denali.contextEngineService.dataAbstraction;

/**
 * Receives Bluetooth devices found by a scan and connection changes from a BluetoothManager.
 */
public interface BluetoothListener {
	enum ConnectionState { CONNECTED, DISCONNECTED }

	/**
	 * With the Android manager, rssi is Short.MIN_VALUE when the broadcast lacks it, and name may
	 * be null.
	 */
	void onDeviceFound(String address, String name, short rssi);
	void onConnectionStateChanged(ConnectionState connectionState, String address);
}
