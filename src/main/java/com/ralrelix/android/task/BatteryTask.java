/*
 * Interval task that only gets a real next run time while the battery monitor reports the device
 * plugged in; otherwise it reports the far-future value used for never.
 */
package com.ralrelix.android.task;

import com.ralrelix.android.battery.BatteryMonitor;
import com.ralrelix.android.util.PrefStore;
import com.ralrelix.android.util.Placeholder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BatteryTask extends IntervalTask{
  private static final Logger log = LoggerFactory.getLogger(BatteryTask.class);
  
  private BatteryMonitor batteryMonitor;
  
  /**
   * The byte parameter only sets this constructor apart from the other one.
   */
  public BatteryTask(PrefStore prefs, Placeholder holder, BatteryMonitor batteryMonitor, byte unused) {
    this(prefs, holder, batteryMonitor);
  }
  
  public BatteryTask(PrefStore prefs, Placeholder holder, BatteryMonitor batteryMonitor) {
    // Null name, so stored keys use the subclass's simple name; the interval is fixed for every
    // battery task.
    super(prefs, holder, null, 90000000L);
    this.batteryMonitor = batteryMonitor;
  }
  
  @Override
  public final long nextRunTime() {
    if(batteryMonitor.isPluggedIn()) {
      log.trace("Plugged in");      
      return super.nextRunTime();
    } else {
      log.trace("NOT plugged in");      
      // effectively never
      return 4611686018427387903L;
    }
  }
}
