package com.zalsavo.faar.service.location.processor;

import com.zalsavo.faar.service.location.sensors.impl.WifiScanner;

/**
 * Put in the fix source's Wi-Fi sink list by LocationBuilder; nothing calls it.
 */
public final class WifiScanSink {

    public WifiScanSink(WifiScanner scanner) {
    }
}
