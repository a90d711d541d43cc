/*
 * Wraps a location fix together with the local time-zone offset, in milliseconds, at the moment of
 * that fix. A LocationAndroidImpl argument is kept as the same object. Any other Location is
 * copied field by field into a new LocationAndroidImpl, and accuracy, altitude, bearing and speed
 * are copied only when the source reports having them.
 */
package com.qualcomm.denali.contextEngineService;

import com.qualcomm.denali.contextEngineService.dataAbstraction.Location;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationAndroidImpl;

import java.util.Calendar;
import java.util.TimeZone;

public class PositionLocation {
	public PositionLocation(Location location)
	{
		if (location instanceof LocationAndroidImpl) {
			this.location = (LocationAndroidImpl)location;
		}
		else {
			// Copy location data from the parameter into a new object.
			this.location = new LocationAndroidImpl("");
			this.location.reset();
			if (location.hasAccuracy()) {
				this.location.setAccuracy(location.getAccuracy());
			}
			if (location.hasAltitude()) {
				this.location.setAltitude(location.getAltitude());
			}
			if (location.hasBearing()) {
				this.location.setBearing(location.getBearing());
			}
			this.location.setLatitude(location.getLatitude());
			this.location.setLongitude(location.getLongitude());
			this.location.setProvider(location.getProvider());
			if (location.hasSpeed()) {
				this.location.setSpeed(location.getSpeed());
			}
			this.location.setTime(location.getTime());
		}
		
		offset=0;
		if (this.location != null) {
			// Uses the device's default time zone as of construction, and TimeZone.getOffset
			// includes any daylight-saving shift in effect at the fix time.
			TimeZone tz = Calendar.getInstance().getTimeZone();
			offset = tz.getOffset(this.location.getTime());
		}
	}
	
	public LocationAndroidImpl location() 
	{
		return location; 
	}
	
	public int timeZoneOffset()
	{
		return offset;
	}
	
	@SuppressWarnings("unused")
	public void setTimeZoneOffset(int offsetIn)
	{
		offset = offsetIn;
	}
	
	/**
	 * Offset in milliseconds as returned by TimeZone.getOffset, so UTC+2 gives 7200000; consumers
	 * divide by 1000 to get seconds.
	 */
	private int offset;
	private LocationAndroidImpl location;
};
