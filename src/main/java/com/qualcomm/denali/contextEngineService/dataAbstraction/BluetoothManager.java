package com.qualcomm.denali.contextEngineService.dataAbstraction;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Bluetooth scanning and connection events, fanned out to registered listeners. A new manager
 * replaces the current one.
 */
public abstract class BluetoothManager {

	/**
	 * Set by every constructor, so the last manager built is the current one; null before any is
	 * built and after close().
	 */
	private static BluetoothManager theManager;

	protected Collection<BluetoothListener> _listeners = new ArrayList<BluetoothListener>();

	protected BluetoothManager() {
		theManager = this;
	}

	public static BluetoothManager theBluetoothManager() {
		return theManager;
	}

	public static void close() {
		theManager = null;
	}

	public void registerListener(BluetoothListener listener) {
		// A listener already present, by equals, is not added twice.
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void unregisterListener(BluetoothListener listener) {
		_listeners.remove(listener);
	}

	public abstract void startScan();

	void updateDeviceFound(String address, String name, short rssi) {
		// Iterates a copy, so a listener may register or unregister from inside its callback.
		for (BluetoothListener listener : new ArrayList<BluetoothListener>(_listeners)) {
			listener.onDeviceFound(address, name, rssi);
		}
	}

	void updateConnectionStateChanged(BluetoothListener.ConnectionState state, String address) {
		for (BluetoothListener listener : new ArrayList<BluetoothListener>(_listeners)) {
			listener.onConnectionStateChanged(state, address);
		}
	}
}
