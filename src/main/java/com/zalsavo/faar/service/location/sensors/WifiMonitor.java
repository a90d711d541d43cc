/*
 * Asks the platform's Wi-Fi manager to start a scan and reports whether one was started.
 */
package com.zalsavo.faar.service.location.sensors;

import android.net.wifi.WifiManager;

/**
 * Starts Wi-Fi scans; their results are read through WifiScanner.
 */
public class WifiMonitor {

    private final WifiManager wifiManager;

    public WifiMonitor(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    @SuppressWarnings("deprecation")
    public final boolean startScan() {
        // Returns false without asking when there is no manager or Wi-Fi is off.
        return wifiManager != null && wifiManager.isWifiEnabled() && wifiManager.startScan();
    }
}
