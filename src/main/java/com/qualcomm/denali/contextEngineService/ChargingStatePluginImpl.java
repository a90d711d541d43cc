/*
 * Records each change of the device's plug state from battery broadcasts into a charging-state
 * table and answers queries about what share of time the device spent charging. init builds the
 * logger and compute task and sets integer defaults. start hands the context and config to them
 * and begins listening, and setConfig overrides values and restarts whatever is running.
 * GetChargingState reads the table back as state changes ordered by timestamp, takes the span from
 * the first change to now, and sums plugged-in seconds over the stays at a location's cluster,
 * over weekly repetitions of a time window, or over the whole span. All times are whole Unix
 * seconds held in int.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.BatteryManager;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.cxsinterface.ChargingStateQueryInterface;
import com.qualcomm.denali.cxsinterface.ChargingStateQueryResult;
import com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants;
import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.denali.cxsinterface.DenaliTimeWindow;

import java.util.Vector;

/**
 * Context engine plugin that logs the device's charging state and computes
 * charging metrics from the logged history.
 */
public class ChargingStatePluginImpl implements DenaliContextEnginePlugin, ChargingStateQueryInterface {

	public static final PrivateLogger privateLogger = PrivateLoggerFactory
			.getLogger(ChargingStatePluginImpl.class);

	/**
	 * Class.toString() gives "class " followed by the full class name; this string keys the
	 * component version and the timestamp the data logger updates, which GetChargingState reads
	 * back.
	 */
	final String className = getClass().toString();
	/**
	 * Holds the integer defaults set in init, which setConfig overwrites with trimmed strings;
	 * start reads each through getAsInteger, which parses string values.
	 */
	private final ContentValues configValues = new ContentValues();
	private Context context;
	private DenaliDBAdapter dbAdapter;
	private ChargingStateDataLogger dataLogger;
	private ChargingStateComputeTask computeTask;

	/**
	 * Must run before start, stop or setConfig, since those use the logger and compute task
	 * created here. The logger gets a back reference to this plugin so it can update the component
	 * timestamp under className.
	 */
	@Override
	public void init(Context context, DenaliDBAdapter dbAdapter) {
		privateLogger.debug("init()");

		this.context = context;
		configValues.put("computeIntervalMS", 24 * 60 * 60 * 1000); // 24
																			// hours
		configValues.put("computeRunTime", 0);
		configValues.put("logSize", 1000);
		configValues.put("logTimeWindowSize", 60);

		this.dbAdapter = dbAdapter;
		this.dbAdapter.recordComponentVersion(className, "1.0.0a1");

		dataLogger = new ChargingStateDataLogger(this);
		dataLogger.dbAdapter = this.dbAdapter;

		computeTask = new ChargingStateComputeTask();
		computeTask.dbAdapter = dbAdapter;
	}

	/**
	 * Each call copies the current config into the compute task, so values changed since the last
	 * start take effect only on the next start.
	 */
	@Override
	public void start() {
		privateLogger.debug("start()");

		dataLogger.context = context;
		dataLogger.Start();

		computeTask._taskRunIntervalMS = configValues
				.getAsInteger("computeIntervalMS");
		computeTask._taskRunTimeParam = configValues
				.getAsInteger("computeRunTime");
		computeTask.logSize = configValues.getAsInteger("logSize");
		computeTask.logTimeWindowSize = configValues
				.getAsInteger("logTimeWindowSize");

		computeTask.Start();
	}

	/**
	 * The logger's Stop unregisters its receiver, and Android rejects unregistering a receiver
	 * that is not registered with IllegalArgumentException, so stop belongs only after a start.
	 */
	@Override
	public void stop() {
		privateLogger.debug("stop()");

		dataLogger.Stop();
		computeTask.Stop();
	}

	/**
	 * Each row is a {name, value} pair; a repeated name keeps its last value, and names other than
	 * the four read by start are stored but never read by it.
	 */
	@Override
	public void setConfig(String[][] configSettings) {
		privateLogger.debug("setConfig()");

		int nSize = configSettings.length;
		for (int i = 0; i < nSize; i++) {
			String strName = configSettings[i][0].trim();
			String strValue = configSettings[i][1].trim();
			configValues.put(strName, strValue);
		}

		// The plugin is restarted only while something is running, so that start() copies the new
		// values; the data logger then logs the current state once more.
		if (computeTask.isRunning() || dataLogger.isRunning()) {
			// Can optimize by grouping config changes to only restart the
			// appropriate component if desired
			privateLogger.debug("Restarting plugin ...");
			stop();
			start();
		}
	}

	@Override
	public long process() {
		return computeTask.ProcessTask();
	}

	/**
	 * Share of the observed time spent charging, at a POI, else during a time window, else overall.
	 */
	@Override
	public ChargingStateQueryResult GetChargingState(DenaliLocation location, DenaliTimeWindow timeWindow) {
		ChargingStateQueryResult qr = new ChargingStateQueryResult();
		qr.nTimeStamp = dbAdapter.getComponentTimestamp(className);
		// Confidence is 0 while the stored component timestamp is -1 and 1 otherwise.
		qr.nConfidence = (qr.nTimeStamp == -1) ? 0 : 1;
		Vector<ChargingStateQueryServiceHelper.ChargeEvent> events = ChargingStateQueryServiceHelper.CacheChargeStateHistory(dbAdapter);
		ChargingStateQueryServiceHelper.TimeInterval range = ChargingStateQueryServiceHelper.GetObservedDataRange(events);
		// An empty table yields no range, so the result carries NoSuchElement and no charging
		// percentage is computed.
		if (range == null) {
			qr.nStatus = DenaliContextEngineServiceConstants.NoSuchElement;
			return qr;
		}
		// The range runs from the first logged change to now rather than to the last change, so a
		// state still in force is counted up to the query time.
		range.nEndTime = (int) (System.currentTimeMillis() / 1000);
		ChargingStateQueryServiceHelper.ChargeTime chargeTime;
		// The location test takes precedence: when both a POI and a time window are given, the
		// window is ignored.
		if (!location.equals(DenaliContextEngineServiceConstants.AnyPOI)) {
			chargeTime = ChargingStateQueryServiceHelper.CalculateChargeTimeAtPOI(events, dbAdapter, range, location);
		} else if (!timeWindow.equals(DenaliContextEngineServiceConstants.AnyTimeWindow)) {
			chargeTime = ChargingStateQueryServiceHelper.CalculateChargeTimeDuringTimeWindow(events, range, timeWindow);
		} else {
			chargeTime = ChargingStateQueryServiceHelper.CalculateChargeTime(events,
					ChargingStateQueryServiceHelper.GetInitialChargeState(events, range.nStartTime), range);
		}
		qr.nStatus = chargeTime.nStatus;
		// Truncating integer percentage; for example 5400 charging seconds of 7200 observed give
		// 75.
		qr.nChargingPct = ChargingStateQueryServiceHelper.TimeToPercentage(chargeTime.nChargingSeconds, chargeTime.nObservedSeconds);
		return qr;
	}

	/**
	 * Queries and computations over the logged charging state history.
	 */
	public static class ChargingStateQueryServiceHelper {
		public static final String[] projection = new String[] {
			"state",
			"timestamp"
		};

		/**
		 * One logged change: the EXTRA_PLUGGED value stored by the logger and the Unix second at
		 * which it arrived.
		 */
		public static class ChargeEvent {
			public int nChargeState;
			public int nTimestamp;
		}
		
		/**
		 * Totals in seconds plus a DenaliContextEngineServiceConstants status; callers build the
		 * percentage from the two totals.
		 */
		public static class ChargeTime {
			public int nChargingSeconds = 0;
			public int nObservedSeconds = 0;
			public int nStatus = 0;
		}

		public static class TimeInterval {
			
			public int nStartTime;
			public int nEndTime;

			public TimeInterval(int startTime, int endTime) {
				nStartTime = startTime;
				nEndTime = endTime;
			}
		}

		/**
		 * Returns state changes in ascending timestamp order with consecutive equal states merged,
		 * so rows 0,0,1,1,0 become events 0,1,0, each keeping the first timestamp of its run. The
		 * -1 seed makes the first row an event unless its own state is -1. On an SQL error the
		 * events read so far are returned; an empty table gives an empty vector.
		 */
		public static Vector<ChargeEvent> CacheChargeStateHistory(DenaliDBAdapter dbAdapter) {
			Vector<ChargeEvent> chargeEvents = new Vector<ChargeEvent>();
			int nPluggedState = -1; // Fake initial state (to get the first
									// event,) is garanteed to be unique.
			String strQuery = SQLiteQueryBuilder.buildQueryString(false,
					"ChargingStateTable", projection, null, null, null,
					"2 ASC", null);
			if (null != strQuery) {
				Cursor dateCursor = null;
				privateLogger.debug("Running query: " + strQuery);
				try {
					dateCursor = dbAdapter._database.rawQuery(strQuery,
							null);

					// moveToFirst positions the cursor before the loop; each pass reads the
					// current row and advances at its end, so exactly getCount rows are read.
					if (dateCursor.moveToFirst()
							&& 0 != dateCursor.getCount()) {
						int nCnt = dateCursor.getCount();
						for (int position = 0; position < nCnt; position++) {
							int nState = dateCursor.getInt(0);
							if (nState != nPluggedState) {
								ChargeEvent chargeEvent = new ChargeEvent();
								chargeEvent.nChargeState = nState;
								chargeEvent.nTimestamp = dateCursor
										.getInt(1);
								chargeEvents.add(chargeEvent);
							}

							nPluggedState = nState;
							dateCursor.moveToNext();
						}
					}
				} catch (SQLiteException e) {
					privateLogger.error(
							"Error in charging state table query", e);
				} finally {
					if (null != dateCursor)
						dateCursor.close();
				}

			} else {
				privateLogger.error("Query string could not be built.");
			}

			return chargeEvents;
		}

		/**
		 * Returns 0 when either argument is 0, which also avoids dividing by zero; otherwise the
		 * integer percentage truncated toward zero.
		 */
		public static int TimeToPercentage(int nTime, int nTotal) {

			if (0 == nTime || 0 == nTotal)
				return 0;

			return (nTime * 100) / nTotal;
		}

		/**
		 * Relies on the vector's ascending order, so the first and last events bound the observed
		 * data.
		 */
		public static TimeInterval GetObservedDataRange(Vector<ChargeEvent> chargeEventList) {
			TimeInterval oRetVal = null;
			if (chargeEventList.size() > 0) {
				ChargeEvent firstElem = chargeEventList
						.firstElement();
				ChargeEvent lastElem = chargeEventList.lastElement();
				if (null != firstElem && null != lastElem)
					oRetVal = new TimeInterval(firstElem.nTimestamp,
							lastElem.nTimestamp);
			}

			return oRetVal;
		}

		/**
		 * Returns the state of the last event strictly before nStartTime, or 0 when there is none;
		 * events 0@100, 1@200, 0@300 with start 250 give 1. Stopping at the first later event
		 * needs ascending order. An event exactly at nStartTime is left for CalculateChargeTime to
		 * process.
		 */
		public static int GetInitialChargeState(Vector<ChargeEvent> chargeEventList,
				int nStartTime) {
			int nInitialState = 0;
			for (ChargeEvent chargeEvent : chargeEventList) {
				if (chargeEvent.nTimestamp < nStartTime) {
					nInitialState = chargeEvent.nChargeState;
				}

				else
					break;
			}

			return nInitialState;
		}

		/**
		 * Opens a charge segment at each AC or USB event inside the interval and closes it at the
		 * next other state while one is open. A nonzero initial state opens a segment at the
		 * interval start, and nStartChargeTime of 0 means not charging. Example: interval
		 * 1000..5000, initial 0, events USB@2000, 0@3000, AC@4000 give 1000 plus 1000 to the end,
		 * 2000 of 4000 observed seconds. Status is always OK.
		 */
		public static ChargeTime CalculateChargeTime(Vector<ChargeEvent> chargeEventList,
				int nInitialState, TimeInterval oTimeInterval) {
			int nStartDischargeTime = 0;
			int nStartChargeTime = (0 == nInitialState ? 0
					: oTimeInterval.nStartTime);
			// If nInitialState==0 the device was not charging at the start
			// of the interval

			ChargeTime oChargeTime = new ChargeTime();
			oChargeTime.nStatus = DenaliContextEngineServiceConstants.OK;
			oChargeTime.nChargingSeconds = 0;

			for (ChargeEvent chargeEvent : chargeEventList) {
				if (chargeEvent.nTimestamp > oTimeInterval.nEndTime)
					break;

				else if (chargeEvent.nTimestamp < oTimeInterval.nStartTime)
					continue;

				// device is plugged in (AC or USB)
				if (BatteryManager.BATTERY_PLUGGED_AC == chargeEvent.nChargeState
						|| BatteryManager.BATTERY_PLUGGED_USB == chargeEvent.nChargeState) {
					nStartChargeTime = chargeEvent.nTimestamp;
					nStartDischargeTime = 0;
				}
				// device was just unplugged
				else if (0 != nStartChargeTime) // making sure
												// device
												// was
												// charging
												// before.
				{
					nStartDischargeTime = chargeEvent.nTimestamp;
					oChargeTime.nChargingSeconds += nStartDischargeTime
							- nStartChargeTime;
					nStartChargeTime = 0;
				}
			}

			if (0 != nStartChargeTime && 0 == nStartDischargeTime) // The device
																	// was still
																	// charging
																	// at the end
																	// of the
																	// interval
			{
				oChargeTime.nChargingSeconds += (oTimeInterval.nEndTime - nStartChargeTime);
			}

			// Observed time is the full interval length however many events fall inside it.
			oChargeTime.nObservedSeconds = (oTimeInterval.nEndTime - oTimeInterval.nStartTime);

			return oChargeTime;
		}

		
		
		/**
		 * Sums charging and observed time over the stored stay durations of the cluster whose
		 * bounding box contains the location, each clipped to the interval. Status starts as
		 * Failed and becomes OK only once some duration overlaps, so a missing cluster or no
		 * overlap returns Failed with zero totals.
		 */
		public static ChargeTime CalculateChargeTimeAtPOI(
				Vector<ChargeEvent> chargeEventList, DenaliDBAdapter dbAdapter,
				TimeInterval oTimeInterval, DenaliLocation oLocation) {
			int nCharging = 0;
			int nObserved = 0;

			ChargeTime oChargeTime = new ChargeTime();
			oChargeTime.nStatus = DenaliContextEngineServiceConstants.Failed;

			// POIToClusterId returns -1 when no cluster box contains the point or the lookup
			// throws SQLiteException.
			int nClusterId = CommonUtils.POIToClusterId(dbAdapter, oLocation);
			if (nClusterId >= 0) {
				String strQuery = SQLiteQueryBuilder.buildQueryString(false,
						"VUInferenceEngineDurations", new String[] {
								"clusterId", "startTime", "endTime" },
						"clusterId=" + nClusterId, null, null, "2 ASC", null);

				if (null != strQuery) {
					Cursor dateCursor = null;
					try {
						dateCursor = dbAdapter._database
								.rawQuery(strQuery, null);

						while (dateCursor.moveToNext()) {
							int nStartTime = dateCursor.getInt(1);
							int nEndTime = dateCursor.getInt(2);

							// Example: a duration 100..500 against interval 300..1000 is cut to
							// 300..500; one wholly outside, such as 1200..1500, ends with nEndTime
							// not above nStartTime and is skipped.
							if (nStartTime < oTimeInterval.nStartTime) // crop the
																		// time
																		// range to
																		// match
																		// the
																		// query
								nStartTime = oTimeInterval.nStartTime;

							if (nEndTime > oTimeInterval.nEndTime)
								nEndTime = oTimeInterval.nEndTime;

							if (nEndTime > nStartTime)
							{
								privateLogger.debug("Inspecting duration "
										+ nStartTime + "->" + nEndTime);
								// The initial state comes from the whole event list, so a charge
								// begun before the stay counts from the stay's start.
								int nStartingChargeState = GetInitialChargeState(
										chargeEventList, nStartTime);
								ChargeTime oTempChargeTime = CalculateChargeTime(
										chargeEventList, nStartingChargeState,
										new TimeInterval(nStartTime, nEndTime));

								oChargeTime.nStatus = oTempChargeTime.nStatus;
								nObserved += oTempChargeTime.nObservedSeconds;
								nCharging += oTempChargeTime.nChargingSeconds;
							}
						}

						oChargeTime.nChargingSeconds = nCharging;
						oChargeTime.nObservedSeconds = nObserved;

					} catch (SQLiteException e) {
						// An exception skips copying the sums, so the result has DatabaseError and
						// zero totals.
						oChargeTime.nStatus = DenaliContextEngineServiceConstants.DatabaseError;
						privateLogger.error("Error in the VU duration query", e);
					} finally {
						if (null != dateCursor)
							dateCursor.close();
					}
				} else {
					privateLogger.error("Query string could not be built.");
					oChargeTime.nStatus = DenaliContextEngineServiceConstants.QueryError;
				}
			} else {
				privateLogger.warn("POI not found!");
			}

			return oChargeTime;
		}

		/**
		 * Repeats the window weekly from the week holding the interval start, summing both totals
		 * for each repetition that overlaps the interval. Window length is nWindowLength units of
		 * SECONDS_PER_DAY / nResolution seconds; resolution 24 and length 2 give 7200 seconds.
		 */
		public static ChargeTime CalculateChargeTimeDuringTimeWindow(
				Vector<ChargeEvent> chargeEventList, TimeInterval oTimeInterval,
				DenaliTimeWindow oTimeWindow) {
			int nCharging = 0;
			int nObserved = 0;

			ChargeTime oChargeTime = new ChargeTime();
			oChargeTime.nStatus = DenaliContextEngineServiceConstants.OK;

			// Start of the week containing the start of the interval.
			int nStartTOW = (int) (oTimeInterval.nStartTime - CommonUtils
					.GetTOW(oTimeInterval.nStartTime));
			long anTOWInterval[] = new long[2];
			// Only slot 0, the window's start offset into the week, is read below; the end is
			// recomputed from nWindowLength.
			CommonUtils.DenaliTimeWindowToSeconds(oTimeWindow, anTOWInterval);

			int nStartTOWTime = nStartTOW + (int) anTOWInterval[0];
			// A start at or past the interval end is moved back a week so the loop sees the
			// repetition just before it.
			if (nStartTOWTime >= oTimeInterval.nEndTime)
				nStartTOWTime -= CommonUtils.SECONDS_PER_WEEK;

			int nEndTOWTime = nStartTOWTime + oTimeWindow.nWindowLength
					* (CommonUtils.SECONDS_PER_DAY / oTimeWindow.nResolution);

			// Example: an interval starting Wednesday 10:00 with a two-hour Monday 09:00 window;
			// the first repetition ends Monday 11:00, before the interval, and is skipped, then
			// each later Monday before the interval end is summed.
			while (nStartTOWTime < (oTimeInterval.nEndTime)) {
				if (nEndTOWTime >= oTimeInterval.nStartTime
						&& nStartTOWTime <= oTimeInterval.nEndTime) {
					privateLogger.debug("Inspecting TimeWindow "
							+ nStartTOWTime + "->" + nEndTOWTime);
					// A repetition that began before the interval keeps its earlier start, so its
					// initial state comes from events before it, 0 when there are none.
					int nStartingChargeState = GetInitialChargeState(
							chargeEventList, nStartTOWTime);
					ChargeTime oTempChargeTime = CalculateChargeTime(
							chargeEventList, nStartingChargeState,
							new TimeInterval(nStartTOWTime, Math.min(
									nEndTOWTime, oTimeInterval.nEndTime)));
					oChargeTime.nStatus = oTempChargeTime.nStatus;
					// Observed time is the window clipped to the interval end, as for the charging.
					nObserved += oTempChargeTime.nObservedSeconds;
					nCharging += oTempChargeTime.nChargingSeconds;
				} else {
					privateLogger.debug("Skipping TimeWindow " + nStartTOWTime
							+ "->" + nEndTOWTime);
				}
				nStartTOWTime += CommonUtils.SECONDS_PER_WEEK;
				nEndTOWTime += CommonUtils.SECONDS_PER_WEEK;
			}

			oChargeTime.nChargingSeconds = nCharging;
			oChargeTime.nObservedSeconds = nObserved;

			return oChargeTime;
		}

	}

	/**
	 * Keeps the table in step with battery broadcasts between Start and Stop; context and
	 * dbAdapter must be set before Start.
	 */
	static class ChargingStateDataLogger extends DenaliContextEngineRecurringTask {

		public PrivateLogger logger = PrivateLoggerFactory
				.getLogger(ChargingStateDataLogger.class);

		Context context;
		DenaliDBAdapter dbAdapter;
		private int lastPluggedState;
		private BatteryNotificationReceiver batteryReceiver;
		final ChargingStatePluginImpl plugin;

		ChargingStateDataLogger(ChargingStatePluginImpl plugin) {
			this.plugin = plugin;
		}

		@Override
		public void Start() {
			logger.debug("Start()");

			// Resetting to -1 makes the first broadcast after each Start count as a change;
			// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once
			// and it gets logged.
			lastPluggedState = -1;

			// It may be appropriate to move the following to a function in the
			// parent class
			try {

				// A failure here is only logged and registration goes ahead regardless.
				DBUtil.create(dbAdapter._database, "ChargingStateTable",
						DenaliContextEngineConstants.ChargingStateTableSchema);
				logger.debug("Creating ChargingStateTable");
			} catch (SQLiteException e) {
				logger.error("Failed to re-create ChargingStateTable", e);
			}

			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);			 
			batteryReceiver = new BatteryNotificationReceiver(); 
			context.registerReceiver(batteryReceiver, ifilter);
		}
	
		@Override
		public void Stop() {
			logger.debug("Stop");
			context.unregisterReceiver(batteryReceiver);
		}

		public class BatteryNotificationReceiver extends BroadcastReceiver {
			public BatteryNotificationReceiver() {
			}
		
			@Override
			public void onReceive(Context context, Intent intent) {
				logger.trace("BatteryNotificationReceiver.onReceive() received a broadcast.");
				if (intent.hasExtra(BatteryManager.EXTRA_PLUGGED)) {
					int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				
					// lastPluggedState is updated before the insert, so a failed insert is not
					// retried when the same state arrives again.
					if (plugged!=lastPluggedState) {
						lastPluggedState = plugged;
						logger.debug("New charging state notification received.");
						try {
							ContentValues values = new ContentValues();
							values.put("state", plugged);
							// Whole Unix seconds, matching the int seconds the query helpers
							// compare.
							values.put("timestamp", System.currentTimeMillis()/1000);				
						
							long rowid = dbAdapter._database.insert(
									"ChargingStateTable",
									null,
									values
							);
							logger.trace("Inserted new row.  rowid=" + rowid);
						
							// Updated even when insert returned -1; GetChargingState reports this
							// value as nTimeStamp.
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
}
