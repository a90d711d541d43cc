/*
 * One scan result, fixed at construction. The BSSID identifies it, and the SSID and frequency
 * appear only in toString.
 */
package com.zalsavo.faar.service.location.sensors.impl;

/**
 * One access point seen in a Wi-Fi scan.
 */
public final class WifiHotspot {

    private final String ssid;
    private final String bssid;
    private final int frequency;
    private final int signalStrength;
    private final long timestamp;

    public WifiHotspot(String ssid, String bssid, int frequency, int signalStrength, long timestamp) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.frequency = frequency;
        this.signalStrength = signalStrength;
        this.timestamp = timestamp;
    }

    /**
     * The access point's hardware address, which names it across scans.
     */
    public String getKey() {
        // Two hotspots with the same network name but different BSSIDs are distinct.
        return bssid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    @Override
    public String toString() {
        // Labels frequency in MHz and strength in dBm, for example "home ab:cd 2412MHz -60dBm".
        return ssid + " " + bssid + " " + frequency + "MHz " + signalStrength + "dBm";
    }
}
