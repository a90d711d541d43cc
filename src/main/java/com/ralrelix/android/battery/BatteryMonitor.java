package com.ralrelix.android.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralrelix.android.task.TaskCallback;
import com.zalsavo.gojira.profile.BatteryStatus;

/**
 * Follows the charging state while registered and tells its callback when the device is plugged in or unplugged.
 */
public class BatteryMonitor extends BatteryStatus {

	private final Context context;
	private TaskCallback callback;

	public BatteryMonitor(Context context) {
		this.context = context;
	}

	public final void setCallback(TaskCallback callback) {
		this.callback = callback;
	}

	public final void register() {
		// ACTION_BATTERY_CHANGED is sticky, so the current state is delivered at once.
		context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public final void unregister() {
		// Android throws if the receiver is not registered, so this must follow register().
		context.unregisterReceiver(this);
	}

	public final boolean isPluggedIn() {
		return isCharging();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Read before the parent updates its state, so broadcasts that change only the level, not
		// the charging state, do not notify.
		boolean wasPlugged = isCharging();
		super.onReceive(context, intent);
		if (wasPlugged != isCharging() && callback != null) {
			callback.notifyChanged();
		}
	}
}
