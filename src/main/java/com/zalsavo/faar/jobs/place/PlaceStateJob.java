/*
 * Recurring job that reads the stored place events, keeps only those whose type is AT, and sends
 * them as one OrganizationPlaceEvents batch through the beacon monitor, waiting for the send to
 * finish.
 */
package com.zalsavo.faar.jobs.place;

import com.ralrelix.android.task.IntervalTask;
import com.ralrelix.android.util.PrefStore;
import com.ralrelix.android.util.Placeholder;
import com.zalsavo.faar.jobs.BlockingCallback;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.OrganizationPlaceEvents;
import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.service.sync.beacon.events.BeaconMonitor;
import com.zalsavo.faar.service.placedata.visit.event.PlaceEventSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class PlaceStateJob extends IntervalTask {

  private BeaconMonitor placeEventSender;
  private PlaceEventSource placeEventStore;

	public PlaceStateJob(PrefStore prefs, Placeholder placeholder, PlaceEventSource queue, BeaconMonitor beaconMonitor) {
		// Passes null and thirty days in milliseconds (30 × 86,400,000 = 2,592,000,000) to
		// IntervalTask, unlike the other interval jobs, which use the two-argument constructor.
		super(prefs, placeholder, null, TimeUnit.DAYS.toMillis(30L));
    placeEventStore = queue;
    placeEventSender = beaconMonitor;
	}

  @Override
  public final void doWork() throws Exception {
    List<OrganizationPlaceEvent> events = placeEventStore.getEvents();
    OrganizationPlaceEvents currentSet = new OrganizationPlaceEvents();
    for (OrganizationPlaceEvent event : events) {
      // Compares against the enum constant's name as a string, so only a type of exactly "AT"
      // matches; any other value, null included, is dropped.
      if (PlaceEventType.AT.name().equals(event.getType())) {
        currentSet.getOrganizationPlaceEvents().add(event);
      }
    }
    BlockingCallback cb = new BlockingCallback();
    // The batch is sent even when no event matched, as an empty set.
    placeEventSender.send(currentSet, cb);
    cb.awaitResult();
  }

  @Override
	public final String getName() {
		return "PlaceStateJob";
	}
}
