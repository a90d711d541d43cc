package com.qualcomm.denali.cxsinterface;

/**
 * It is an interface for an bluetoothDevices query
 *
 */
public interface BluetoothDevicesQueryInterface
{
	/**
	 * Both queries take the same arguments and differ only in what they count, connections or
	 * scans.
	 */
	BluetoothDevicesQueryResult GetTopBluetoothDevicesByTimesConnected(DenaliLocation location, DenaliTimeWindow timeWindow, int nNumResults);
	BluetoothDevicesQueryResult GetTopBluetoothDevicesByTimesScanned(DenaliLocation location, DenaliTimeWindow timeWindow, int nNumResults);
}
