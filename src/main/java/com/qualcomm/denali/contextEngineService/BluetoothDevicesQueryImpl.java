package com.qualcomm.denali.contextEngineService;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.cxsinterface.BluetoothDevicesQueryInterface;
import com.qualcomm.denali.cxsinterface.BluetoothDevicesQueryResult;
import com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants;
import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.denali.cxsinterface.DenaliTimeWindow;

/**
 * Query plugin over the Bluetooth tables that BluetoothLogger fills; it holds no schedule of its
 * own, so start, stop and process do nothing.
 */
public class BluetoothDevicesQueryImpl implements DenaliContextEnginePlugin, BluetoothDevicesQueryInterface {

	public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(BluetoothDevicesQueryImpl.class);
	
	@Override
	public void init(Context context, DenaliDBAdapter adapter) {
		dbAdapter = adapter;
		dbAdapter.recordComponentVersion(this.getClass().toString(), "1.0.0a1");
	}

	@Override
	public void setConfig(String[][] configParams) {
		// do nothing
	}

	@Override
	public void start() {
		// do nothing
	}

	@Override
	public void stop() {
		// do nothing
	}

	@Override
	public long process() {
        // A negative value leaves this plugin with no next-run time to report.
        return -1L;
	}
	
	private enum QueryType
	{
		SCAN, CONNECTION
	};
	
	/**
	 * Queries for data about devices within the given parameters and returns a result.
	 * @param queryType Either a SCAN or CONNECTION type query.
	 * @param poi POI or AnyPOI
	 * @param tow Limiting time window or AnyTimeWindow
	 * @param maxResults Maximum number of results
	 * @return the query result, or null if the POI is not found
	 */
	private BluetoothDevicesQueryResult queryDevices(QueryType queryType, DenaliLocation poi, DenaliTimeWindow tow, int maxResults)
	{
		BluetoothDevicesQueryResult result = new BluetoothDevicesQueryResult();
		// Every result carries confidence 1 and status 0, including empty results and results cut
		// short by a SQLite error.
		result.nConfidence = 1;
		result.nStatus = DenaliContextEngineServiceConstants.OK;
		// The timestamp is the last time BluetoothLogger wrote data, not the time of this query.
		result.nTimeStamp = dbAdapter.getComponentTimestamp(BluetoothLogger.COMPONENT_NAME);
		result.setResultCount(0);
		
		// Zero returns an empty result before any lookup, so an unknown POI is not reported in
		// this case; a negative maxResults means no LIMIT.
		if( maxResults == 0 )
		{
			return result;
		}
		
		//check the POI
		int clusterId = -1;
		if(!poi.equals(DenaliContextEngineServiceConstants.AnyPOI)) // only replace the clusterId if it's not anyPOI
		{
			clusterId = CommonUtils.POIToClusterId(dbAdapter, poi);
			if (clusterId < 0)
			{
	            privateLogger.warn("POI not found!");
	            // Callers must handle null here, unlike the SQLite error path, which returns an
	            // empty result.
	            return null;  // POI not found in the database
			}
         }

		// set up the query
		StringBuffer table = null;
		if(queryType == QueryType.SCAN)
		{
			table =  new StringBuffer("BluetoothScanTable");
		}
		else if(queryType == QueryType.CONNECTION)
		{
			table =  new StringBuffer("BluetoothConnectionTable");
		}

		// Joining the durations table restricts rows to periods the user spent in the given
		// cluster; with AnyPOI no join is made and every row counts.
		if (clusterId >= 0)
			table.append(",VUInferenceEngineDurations vd"); // if clusterId is not anyPOI, we need to add VUInferenceEngineDurations to our query
			
		StringBuffer condition = new StringBuffer("");
		if (clusterId >= 0) // this happens if clusterId is not anyPOI
		{
			if(queryType == QueryType.SCAN)
			{
				// test whether the scanTimestamp is in range to find the correct user vector		
				 condition.append("("+
						 CommonUtils.GetQueryStringRangeIsInDB(
								 new String[]{"vd.startTime","vd.endTime"}, "scanTimestamp"));
			}
			else if(queryType == QueryType.CONNECTION)
			{
				// test whether the connectionStart and End Timestamp is in range to find the correct user vector
				condition.append("("+
						CommonUtils.GetRangeQueryString(
								new String[]{"connectionStart", "connectionEnd"},
								new String[]{"vd.startTime","vd.endTime"})
					  );
			}
			 
			// test whether the clusterId is correct
			condition.append(" AND vd.clusterId=" + clusterId);
			// The parenthesis closes the one opened before the range test, so the clusterId test
			// and the range test form one group ahead of any time-window AND.
			condition.append(")");
		}
		
		if( !tow.equals(DenaliContextEngineServiceConstants.AnyTimeWindow))
		{
			long startSeconds[] = new long[2];
			CommonUtils.DenaliTimeWindowToSeconds(tow, startSeconds);

			// The AND is added only when a POI condition already exists; otherwise the time-window
			// test stands alone.
			if (condition.length() > 0)
			{
				condition.append(" AND ");
			}

			if(queryType == QueryType.SCAN)
			{
				//insert query condition to only GetTopBluetoothDevicesByTimesScanned if scanTimestampTow is within the TOW
				condition.append( CommonUtils.GetQueryStringDBIsInRange(
						"scanTimestampTow", startSeconds));
			}
			else if(queryType == QueryType.CONNECTION)
			{
				//insert query condition to only GetTopBluetoothDevicesByTimesConnected if connectionStartTow 
				// and connectionEndTow are within the TOW
				condition.append(
						CommonUtils.GetRangeQueryString(
							new String[]{"connectionStartTow", "connectionEndTow"},
							new Long[]{startSeconds[0], startSeconds[1]})
						);
			}
			
		}
		
		String maxResultsString = null;
		// A null limit makes the builder leave out LIMIT entirely.
		if(maxResults > 0)
		{
			maxResultsString = Integer.toString(maxResults);
		}
		
		// build query string along columns "infoRow" and COUNT(*)
		// group by "infoRow"
		// sort by COUNT(*) descending
		// maxResults if sent
		String sql = SQLiteQueryBuilder.buildQueryString(
				false, 
				table.toString(), 
				new String[] {"infoRow", "COUNT(*)"}, 
				condition.toString(), 
				"infoRow", 
				null, 
				"2 DESC", 
				maxResultsString);
		
		
		Cursor query = null;
		Cursor infoCursor = null;
		try {
			query = dbAdapter._database.rawQuery(sql, null);
			
			// The count comes from the grouped query and can exceed the number of slots filled
			// below if maxResults is larger than the results array.
			result.setResultCount( query.getCount() );
			if(query.moveToFirst())
			{
				int nextSlot = 0;
				do{
					// Each grouped row stores only the info rowid, so the address and name are
					// fetched one row at a time.
					infoCursor = dbAdapter._database.query(
							"BluetoothInfoTable", 
							null, 
							String.format("rowid=%d", query.getInt(0)), 
							null, 
							null, 
							null, 
							null);
					// A missing info row leaves that slot at its defaults, but the slot is still
					// used, so the slots stay in line with the grouped rows.
					if(infoCursor.moveToFirst()) {
						final int addressColumn = infoCursor.getColumnIndex("address");
						final int nameColumn = infoCursor.getColumnIndex("name");
						result.results[nextSlot].address = infoCursor.getString( addressColumn );
						result.results[nextSlot].name = infoCursor.getString( nameColumn );
						result.results[nextSlot].count =  query.getInt(1);
					}
					infoCursor.close();
					// Clearing the reference stops the finally block from closing this cursor a
					// second time.
					infoCursor = null;
					nextSlot += 1;
				} while(query.moveToNext() && nextSlot < result.results.length);
			}
		}
		catch( SQLiteException e)
		{
			privateLogger.error("Error in bluetooth info query", e);
			return result;
		}
		finally
		{
            if( query != null )
            {
                query.close();
            }
            if( infoCursor != null )
            {
                infoCursor.close();
            }
		}
		
		return result;
	}

	@Override
	public BluetoothDevicesQueryResult GetTopBluetoothDevicesByTimesConnected(
			DenaliLocation poi, DenaliTimeWindow tow, int maxResults) {
		return queryDevices(QueryType.CONNECTION, poi, tow, maxResults);
	}

	@Override
	public BluetoothDevicesQueryResult GetTopBluetoothDevicesByTimesScanned(
			DenaliLocation poi, DenaliTimeWindow tow, int maxResults) {
		return queryDevices(QueryType.SCAN, poi, tow, maxResults);
	}
	
	private DenaliDBAdapter dbAdapter;
	
}
