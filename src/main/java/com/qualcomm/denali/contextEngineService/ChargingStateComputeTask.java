package com.qualcomm.denali.contextEngineService;

import android.database.sqlite.SQLiteException;

/**
 * Trims ChargingStateTable to the newest logSize rows of the last logTimeWindowSize days.
 */
public class ChargingStateComputeTask extends DenaliContextEngineRecurringTask {

	DenaliDBAdapter dbAdapter;
	int logSize;
	int logTimeWindowSize;

	@Override
	public boolean Run() {
		// The long cast keeps the days-to-seconds product in long arithmetic; the cutoff is in
		// epoch seconds.
		long oldest = System.currentTimeMillis() / 1000 - (long) logTimeWindowSize * CommonUtils.SECONDS_PER_DAY;
		try {
			dbAdapter._database.delete("ChargingStateTable", "timestamp<?", new String[] { Long.toString(oldest) });
			// A logSize of 0 empties the table; in SQLite a negative LIMIT means no limit, so
			// nothing is trimmed.
			dbAdapter._database.delete("ChargingStateTable",
					"rowid NOT IN (SELECT rowid FROM ChargingStateTable ORDER BY timestamp DESC LIMIT ?)",
					new String[] { Integer.toString(logSize) });
		} catch (SQLiteException e) {
			privateLogger.error("Failed to trim ChargingStateTable", e);
			return false;
		}
		return true;
	}
}
