/*
 * Battery-aware job that runs profile generation synchronously on the job thread.
 */
package com.zalsavo.faar.jobs.profile;

import com.ralrelix.android.battery.BatteryMonitor;
import com.ralrelix.android.task.BatteryTask;
import com.ralrelix.android.util.PrefStore;
import com.ralrelix.android.util.Placeholder;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.profile.ProfileData;

import java.util.concurrent.TimeUnit;

public class ProfileGenerationJob extends BatteryTask {

  private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(ProfileGenerationJob.class);
  private final ProfileData profileService;

  /**
   * Uses the scheduler's shared BatteryMonitor, handed to the BatteryTask base.
   */
  public ProfileGenerationJob(PrefStore prefStore, Placeholder placeholder, BatteryMonitor batteryMonitor, ProfileData profileService) {
    super(prefStore, placeholder, batteryMonitor);
    this.profileService = profileService;
  }

  @Override
  public final String getName() {
    return "ProfileGenerationJob";
  }

  @Override
  public final void doWork() throws Exception {
    profileService.generateProfile();
  }

  /**
   * Returns a fixed one minute, TimeUnit.MINUTES.toMillis(1) = 60,000 ms, as this task's battery
   * delay.
   */
  protected final long getBatteryDelay() {
    return TimeUnit.MINUTES.toMillis(1L);
  }
}
