package com.qualcomm.denali.contextEngineService;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.os.BatteryManager;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

class ChargingStatePluginImpl$ChargingStateDataLogger extends DenaliContextEngineRecurringTask {

	public PrivateLogger logger = PrivateLoggerFactory
			.getLogger(ChargingStatePluginImpl$ChargingStateDataLogger.class);

	Context context;
	DenaliDBAdapter dbAdapter;
	/**
	 * -1 matches no plugged value, so the first broadcast after Start() is always logged.
	 */
	private int lastPluggedState;
	private BatteryNotificationReceiver batteryReceiver;
	final ChargingStatePluginImpl plugin;

	ChargingStatePluginImpl$ChargingStateDataLogger(ChargingStatePluginImpl plugin) {
		this.plugin = plugin;
	}

	@Override
	public void Start() {
		logger.debug("Start()");

		lastPluggedState = -1;

		// It may be appropriate to move the following to a function in the
		// parent class
		try {

			// The table is created on every start; a failure is logged and the receiver is still
			// registered.
			DBUtil.create(dbAdapter._database, "ChargingStateTable",
					DenaliContextEngineConstants.ChargingStateTableSchema);
			logger.debug("Creating ChargingStateTable");
		} catch (SQLiteException e) {
			logger.error("Failed to re-create ChargingStateTable", e);
		}

		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);			 
		batteryReceiver = new BatteryNotificationReceiver(); 
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state straight
		// away and logs a first row.
		context.registerReceiver(batteryReceiver, ifilter);
	}
	
	@Override
	public void Stop() {
		logger.debug("Stop");
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// Stop() must follow Start().
		context.unregisterReceiver(batteryReceiver);
	}

	public class BatteryNotificationReceiver extends BroadcastReceiver {
		public BatteryNotificationReceiver() {
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			logger.trace("BatteryNotificationReceiver.onReceive() received a broadcast.");
			if (intent.hasExtra(BatteryManager.EXTRA_PLUGGED)) {
				// Defaults to 0 (unplugged); the extra is checked first so a missing value never
				// logs a false state.
				int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				
				// Only changes are stored, so the table holds one row per transition plus the
				// first state after each start.
				if (plugged!=lastPluggedState) {
					lastPluggedState = plugged;
					logger.debug("New charging state notification received.");
					try {
						ContentValues values = new ContentValues();
						values.put("state", plugged);
						// Seconds since the epoch, matching the int timestamps read back in the
						// query helper.
						values.put("timestamp", System.currentTimeMillis()/1000);				
						
						long rowid = dbAdapter._database.insert(
								"ChargingStateTable",
								null,
								values
						);
						logger.trace("Inserted new row.  rowid=" + rowid);
						
						// Marks this plugin as active in the component timestamps under its class
						// name.
						dbAdapter.updateComponentTimestamp(plugin.className, System.currentTimeMillis()/1000);
						
					} catch (SQLiteException e) {
						logger.error("Failed to log battery event.", e);
					}
					
				}
				else {					
					logger.trace("Duplicate charging state notification received.");
				}
			}
		}
	};
}
