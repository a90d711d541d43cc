/*
 * Collects, once at construction, the package name, the app's version name, the platform release
 * and the device model. The getters expose them, and key joins them into the string that
 * RemoteSync compares with the accepted session.
 */
package com.zalsavo.faar.service.remotecache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * What the server is told of this device's push session: the app, its version and the platform.
 */
public class RemoteCacheMetaData {

    private final String appIdentifier;
    private final String appVersion;
    private final String platformVersion;
    private final String deviceModel;

    public RemoteCacheMetaData(Context context) {
        appIdentifier = context.getPackageName();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(appIdentifier, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives a null version, which key then writes as the text null.
            version = null;
        }
        appVersion = version;
        platformVersion = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    final String key() {
        // For example, package a, version 1.0, release 9 and model m give a|1.0|9|m; a change in
        // any one part gives a new key.
        return appIdentifier + "|" + appVersion + "|" + platformVersion + "|" + deviceModel;
    }
}
