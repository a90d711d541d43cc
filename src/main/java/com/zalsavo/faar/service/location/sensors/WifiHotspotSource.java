/*
 * Supplies the Wi-Fi access points seen, as a list of hotspots.
 */
package com.zalsavo.faar.service.location.sensors;

import com.zalsavo.faar.service.location.sensors.impl.WifiHotspot;

import java.util.List;

public interface WifiHotspotSource {
    List<WifiHotspot> getHotspots();
}
