/*
 * Registers this object with the tracker once both the tracker and a listener are present,
 * whichever of setProcessor and requestUpdates comes second. Each fix is then converted and passed
 * to the current listener. The setters and removeUpdates change state while holding the instance
 * lock, and notifyFix holds it only to read the listener.
 */
package com.zalsavo.gojira.denali.location;

import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationAndroidImpl;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationListener;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationManager;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.LocationService;
import com.zalsavo.faar.service.location.LocationTracker;

/**
 * Passes the fixes of the service's LocationTracker on to the context engine. The tracker arrives
 * through setProcessor once the service is connected; updates requested before that start then.
 */
public final class FaarLocationManager implements LocationManager, LocationService {

	private LocationTracker processor;
	/**
	 * Only one listener is held; a later requestUpdates replaces it.
	 */
	private LocationListener listener;

	public synchronized void setProcessor(LocationTracker tracker) {
		processor = tracker;
		if (listener != null) {
			// Covers updates that were requested before the tracker arrived.
			processor.addFixListener(this);
		}
	}

	@Override
	public synchronized void requestUpdates(LocationListener locationListener, long intervalMS) {
		listener = locationListener;
		if (processor != null) {
			processor.addFixListener(this);
		}
	}

	@Override
	public synchronized void removeUpdates(LocationListener locationListener) {
		// Clearing the listener also stops delivery of any fix already on its way through
		// notifyFix.
		listener = null;
		if (processor != null) {
			processor.removeFixListener(this);
		}
	}

	@Override
	public void notifyFix(LocationFix fix) {
		final LocationListener current;
		synchronized (this) {
			// The listener is copied under the lock and called outside it, so a slow callback does
			// not block the setters.
			current = listener;
		}
		if (current != null && fix != null) {
			// Only the provider, position, accuracy and time of the fix are carried over.
			LocationAndroidImpl location = new LocationAndroidImpl(fix.getProvider());
			location.setLatitude(fix.getLatitude());
			location.setLongitude(fix.getLongitude());
			location.setAccuracy(fix.getAccuracy());
			location.setTime(fix.getTime());
			current.onLocationChanged(location);
		}
	}
}
