/*
 * A recurring task that clusters the logged positions and stores the result in two database
 * tables. Run reads the whole position log and feeds each fix to SegmentList as a Zone. It then
 * rebuilds the tables, with one row per segment and one row per cluster in each segment, and fills
 * each segment's chargeTime from the charging history. Settings are kept as a name-to-int map and
 * copied into the base task's interval, run time and retry delay fields; init must run before
 * start.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.geo.cluster.Cluster;
import com.qualcomm.geo.cluster.Coordinate;
import com.qualcomm.geo.cluster.Segment;
import com.qualcomm.geo.cluster.SegmentList;
import com.qualcomm.geo.cluster.Time;
import com.qualcomm.geo.cluster.Zone;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class VUInferenceEngine extends DenaliContextEngineRecurringTask implements  DenaliContextEnginePlugin {
	public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(VUInferenceEngine.class);
	public final static String COMPONENT_NAME = "VUInferenceEngine";
	/**
	 * Holds computeIntervalMS, computeRunTime and computeRetryIntervalMS, as well as any other
	 * names passed to setConfig.
	 */
	private final Map<String, Integer> settings = new HashMap<String, Integer>();
	private Context context;
	private DenaliDBAdapter dbAdapter;
	
	/**
	 * Adapts the position log reader to the raw Iterator that SegmentList.addZones takes, turning
	 * each PositionLocation into a Zone.
	 */
	private final class LocationIterator implements Iterator {
		private final PositionLogReader.PositionLocationFromFile locations;
		
		public LocationIterator(PositionLogReader.PositionLocationFromFile locations)
		{
			this.locations = locations;
		}
		
		@Override
		public final boolean hasNext()
		{
			return locations.hasNext();
		}
		
		@Override
		public final void remove()
		{		
		}
		
		@Override
		public final Object next()
		{
			// The reader returns null once it is exhausted, so next must only be called after
			// hasNext returns true.
			PositionLocation loc = this.locations.next();
			Coordinate coord = new Coordinate(loc.location().getLatitude(), loc.location().getLongitude());
			Time time;
			int offset = loc.timeZoneOffset();
			
			// The fix time is truncated to whole seconds in an int, e.g. 1700000000999 ms becomes
			// 1700000000. The offset comes in milliseconds from PositionLocation.
			time = new Time((int)(loc.location().getTime()/1000), offset / 1000);
			
			return new Zone(coord,time);
		}
		
	};
	
	@Override
	public boolean Run() 
	{
		privateLogger.debug("Begin computing clusters");
		PositionLogReader.PositionLocationFromFile locations = PositionLogReader.getLocations(context);
		// reset consumes the whole stream, which is closed here whether or not the rebuild
		// succeeded.
		boolean bRet = reset(locations);
		locations.close();
		
		return bRet;
	}

	public boolean reset(PositionLogReader.PositionLocationFromFile locations)
	{
		SegmentList segList;
		boolean ret = true;
			
		// Rebuild the segments from all logged locations.
		segList = new SegmentList();
		segList.addZones(new LocationIterator(locations));
		
		try {
			// Both tables are recreated empty first, so each run replaces earlier results
			// entirely. An SQLiteException part way through leaves only the rows written so far.
			deleteData();
			// The segment index i becomes clusterId in both tables, and rows are written from last
			// to first; three segments give ids 2, 1 and 0. Each cluster of a segment adds one
			// durations row with start and end seconds, offsets and TOW values.
			for (int i = segList.getSegmentCount() - 1; i >= 0; --i) {
				final Segment segment = segList.getSegment(i);
				for (Cluster cluster : segment.getClusters()) {
					DBUtil.insert(dbAdapter._database, "VUInferenceEngineDurations", 
						new DBUtil.ContentValue[] {
						new DBUtil.ContentValue<Integer>("clusterId", i), 
						new DBUtil.ContentValue<Integer>("startTime", Integer.valueOf(cluster.getFirstSample().getBaseSeconds())),
						new DBUtil.ContentValue<Integer>("startTimeOffset", Integer.valueOf(cluster.getFirstSample().getOffsetSeconds())),
						new DBUtil.ContentValue<Integer>("startTimeTOW", (int) CommonUtils.GetTOW(cluster.getFirstSample().getBaseSeconds())),
						new DBUtil.ContentValue<Integer>("endTime", Integer.valueOf(cluster.getLastSample().getBaseSeconds())),
						new DBUtil.ContentValue<Integer>("endTimeOffset", Integer.valueOf(cluster.getLastSample().getOffsetSeconds())),
						new DBUtil.ContentValue<Integer>("endTimeTOW", (int) CommonUtils.GetTOW(cluster.getLastSample().getBaseSeconds())),});
				}
				// chargeTime starts at 0 and is filled in below only when charging history gives
				// an observed range.
				DBUtil.insert(dbAdapter._database, "VUInferenceEngineClusters", 
					new DBUtil.ContentValue[] {
					new DBUtil.ContentValue<Integer>("clusterId", i),
					new DBUtil.ContentValue<Double>("lat", segment.getCentroid().getLatitude().getValue()),
					new DBUtil.ContentValue<Double>("long", segment.getCentroid().getLongitude().getDegrees()),
					new DBUtil.ContentValue<Integer>("N", segment.getCount()),
					new DBUtil.ContentValue<Double>("top", segment.getBounds().getMaxLatitude().getValue()),
					new DBUtil.ContentValue<Double>("left", segment.getBounds().getMinLongitude().getDegrees()),
					new DBUtil.ContentValue<Double>("bottom", segment.getBounds().getMinLatitude().getValue()),
					new DBUtil.ContentValue<Double>("right", segment.getBounds().getMaxLongitude().getDegrees()),
					new DBUtil.ContentValue<Integer>("chargeTime", 0)});
			}
			Vector results = ChargingStatePluginImpl.ChargingStateQueryServiceHelper.CacheChargeStateHistory(dbAdapter);
			ChargingStatePluginImpl.ChargingStateQueryServiceHelper.TimeInterval rangeOfObservedData = ChargingStatePluginImpl.ChargingStateQueryServiceHelper.GetObservedDataRange(results);
			if (rangeOfObservedData != null) {
				// The observed range is extended to end at the current time in seconds.
				rangeOfObservedData.nEndTime = (int)(System.currentTimeMillis()/1000);

				for (int i = segList.getSegmentCount() - 1; i >= 0; --i) {
					Segment segment = segList.getSegment(i);
					ChargingStatePluginImpl.ChargingStateQueryServiceHelper.ChargeTime chargeTime =
							ChargingStatePluginImpl.ChargingStateQueryServiceHelper.CalculateChargeTimeAtPOI(
									results, dbAdapter, rangeOfObservedData, new DenaliLocation(segment.getCentroid().getLatitude().getValue(), segment.getCentroid().getLongitude().getDegrees()));
					ContentValues values = new ContentValues();
					values.put("chargeTime", chargeTime.nChargingSeconds);
					// Matches the cluster row inserted above for the same segment index.
					this.dbAdapter._database.update("VUInferenceEngineClusters", values, "clusterId="+i, null);
				}
			}
			privateLogger.debug(String.format("Inference engine updated. %d clusters inferred.", segList.getSegmentCount()));
		} catch (SQLiteException e) {
			privateLogger.error("Error in recreating the VU inference engine", e);
			ret = false;
		}
		// The component timestamp is updated even when the rebuild failed.
		dbAdapter.updateComponentTimestamp(COMPONENT_NAME, System.currentTimeMillis()/1000);
		return ret;
	}

	protected void deleteData() {
		DBUtil.recreate(dbAdapter._database, "VUInferenceEngineDurations", DenaliContextEngineConstants.VU_INFERENCE_ENGINE_DURATIONS_TABLE_SCHEMA);
		DBUtil.recreate(dbAdapter._database, "VUInferenceEngineClusters", DenaliContextEngineConstants.VU_INFERENCE_ENGINE_CLUSTERS_TABLE_SCHEMA);
	}
	
	@Override
	public void init(Context context, DenaliDBAdapter dbAdapter)
	{
		this.context = context;
        
		//
		// By default, we run the inference engine every 24 hours with a run time
		// parameter of 0. These can be changed through setConfig().
		//
		settings.put("computeIntervalMS", 24*60*60*1000);
		// The interval is 86,400,000 ms (24 hours), and the retry delay set next is 120,000 ms (2
		// minutes).
		settings.put("computeRunTime", 0);
		settings.put("computeRetryIntervalMS", 2*60*1000);
		
		this.dbAdapter = dbAdapter;
		this.dbAdapter.recordComponentVersion(COMPONENT_NAME, "1.0.0a1");
		
		applySettings();
	}

	@Override
	public void setConfig(String[][] params)
	{
		privateLogger.debug("setConfig()");
		for(int i = 0, len = params.length; i < len; ++i) {
			// Values are parsed as int, so a non-numeric value throws NumberFormatException, and
			// an interval above Integer.MAX_VALUE ms (about 24.8 days) cannot be given.
			settings.put(params[i][0].trim(), Integer.valueOf(params[i][1].trim()));
		}
		if (params.length > 0) {
			applySettings();
		}
	}
	private void applySettings() 
	{
		// Unboxing needs all three keys present, which init guarantees by putting defaults first.
		_taskRunIntervalMS = settings.get("computeIntervalMS");
		_taskRunTimeParam = settings.get("computeRunTime");
		_taskRetryDelayMS = settings.get("computeRetryIntervalMS");
		// Restarts only a running task, so that the new interval and run time take effect.
		if (isRunning()) {
			Stop();
			Start();
		}
		return;
	}
	@Override
	public void start() {
		privateLogger.debug("Starting");
		Start();
	}

	@Override
	public void stop() {
		Stop();
	}

	@Override
	public long process() {
		return ProcessTask();
	}
}
