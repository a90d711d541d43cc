package com.zalsavo.faar.service.location;

/**
 * One position from a platform provider: latitude and longitude in degrees, accuracy in metres,
 * time in milliseconds since the epoch.
 */
public final class LocationFix {

    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final String provider;
    private final long time;

    /**
     * The values are stored as given, without range checks.
     */
    public LocationFix(double latitude, double longitude, float accuracy, String provider, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.provider = provider;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getProvider() {
        return provider;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        // For example, "gps 52.100000,4.300000 ±12m @1000". The default locale sets the decimal
        // mark, so it may be a comma.
        return String.format("%s %.6f,%.6f ±%.0fm @%d", provider, latitude, longitude, accuracy, time);
    }
}
