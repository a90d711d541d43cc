package com.qualcomm.denali.contextEngineService.dataAbstraction;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Android-specific implementation of BluetoothManager.
 * <p>
 * <strong>NOTE: This class requires the BLUETOOTH and BLUETOOTH_ADMIN permissions.</strong>
 */
public class BluetoothManagerAndroidImpl extends BluetoothManager {

	private final Context context;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Found and ACL broadcasts carry a device; an intent without one is ignored.
			if (device == null) {
				return;
			}
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// A missing name gives null; a missing RSSI becomes Short.MIN_VALUE.
				updateDeviceFound(device.getAddress(), intent.getStringExtra(BluetoothDevice.EXTRA_NAME),
						intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE));
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				updateConnectionStateChanged(BluetoothListener.ConnectionState.CONNECTED, device.getAddress());
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				updateConnectionStateChanged(BluetoothListener.ConnectionState.DISCONNECTED, device.getAddress());
			}
		}
	};

	public BluetoothManagerAndroidImpl(Context context) {
		this.context = context;
	}

	static public void createNewManager(Context context) {
		// The instance is kept only through the base constructor, which makes it the current
		// manager.
		new BluetoothManagerAndroidImpl(context);
	}

	@Override
	public void startScan() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A device without Bluetooth has no default adapter, so the scan is skipped.
		if (adapter != null) {
			adapter.startDiscovery();
		}
	}

	@Override
	public void registerListener(BluetoothListener listener) {
		// Sampled before the add: registering a listener already present leaves the list unchanged
		// and registers no second receiver.
		boolean wasEmpty = _listeners.isEmpty();

		super.registerListener(listener);

		if (wasEmpty && !_listeners.isEmpty()) {
			// Register the broadcast receiver on the first active listener
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			context.registerReceiver(receiver, filter);
		}
	}

	@Override
	public void unregisterListener(BluetoothListener listener) {
		// Sampled before the removal: removing an unknown listener when none are left does not
		// unregister the receiver again, which Android rejects with an exception.
		boolean wasEmpty = _listeners.isEmpty();

		super.unregisterListener(listener);

		if (!wasEmpty && _listeners.isEmpty()) {
			// Un-register the receiver on the last active listener
			context.unregisterReceiver(receiver);
		}
	}
}
