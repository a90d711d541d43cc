/*
 * Answers points-of-interest queries from the VUInferenceEngineClusters and
 * VUInferenceEngineDurations tables through the shared DenaliDBAdapter connection, and also acts
 * as a context engine plugin. GetTopPointsOfInterest builds a grouped SQL query whose joins and
 * WHERE clause depend on which of the contact, time window and charging-state arguments differ
 * from their "any" constants, and returns clusters ordered by point count.
 * GetPointOfInterestDetails finds the first cluster whose bounding box contains a location, and
 * getPointOfInterestVisits lists the stored visits to one cluster. init must run first, as every
 * query uses the adapter it saves.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants;
import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.denali.cxsinterface.DenaliTimeWindow;
import com.qualcomm.denali.cxsinterface.PointOfInterestInfo;
import com.qualcomm.denali.cxsinterface.PointsOfInterestQueryInterface;
import com.qualcomm.denali.cxsinterface.PointsOfInterestQueryResult;

import java.util.Locale;

public class PointsOfInterestQueryImpl implements DenaliContextEnginePlugin, PointsOfInterestQueryInterface {
	
	public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(PointsOfInterestQueryImpl.class);
	
    private DenaliDBAdapter dbAdapter;
    /**
     * Off until setConfig sees RunTests with a nonzero integer.
     */
    private boolean runTests = false;
    
	@Override
	public void init(Context applicationContext, DenaliDBAdapter dbAdapter) 
	{
		this.dbAdapter = dbAdapter;
        this.dbAdapter.recordComponentVersion(getClass().toString(), "1.0.0a1");
	}

	@Override
	public void setConfig(String[][] parameters) 
	{
		for (String[] parameter: parameters)
        {
        	String parameterName = parameter[0].trim();
        	String parameterValue = parameter[1].trim();
        	if("RunTests".equals(parameterName))
        	{
        		// Integer.valueOf throws NumberFormatException for text that is not an integer;
        		// "1" or "-1" enable the tests, "0" disables them. Names are compared
        		// case-sensitively after trimming.
        		runTests = (0 != Integer.valueOf(parameterValue).intValue());
        	}            		
        }
	}

	@Override
	public void start() 
	{
		if(runTests)
		{
			// The results are discarded; the three calls run the query with no filter, with
			// contact id 2, and with the plugged-in charging state.
			this.GetTopPointsOfInterest(DenaliContextEngineServiceConstants.AnyTimeWindow, DenaliContextEngineServiceConstants.AnyContactId, DenaliContextEngineServiceConstants.AnyChargingState, DenaliContextEngineServiceConstants.AllResults);
			this.GetTopPointsOfInterest(DenaliContextEngineServiceConstants.AnyTimeWindow, 2, DenaliContextEngineServiceConstants.AnyChargingState, DenaliContextEngineServiceConstants.AllResults);
			this.GetTopPointsOfInterest(DenaliContextEngineServiceConstants.AnyTimeWindow, DenaliContextEngineServiceConstants.AnyContactId, DenaliContextEngineServiceConstants.PluggedInChargingState, DenaliContextEngineServiceConstants.AllResults);
		}
	}

	@Override
	public void stop() 
	{
		
	}

	@Override
	public long process() 
	{
		// Returns -1 on every call.
		return -1;
	}

	@Override
	public void deleteData() 
	{
		// Both tables are passed with their schema constants to DBUtil.recreate on the shared
		// connection.
		DBUtil.recreate(dbAdapter._database, "VUInferenceEngineDurations", DenaliContextEngineConstants.VU_INFERENCE_ENGINE_DURATIONS_TABLE_SCHEMA);
        DBUtil.recreate(dbAdapter._database, "VUInferenceEngineClusters", DenaliContextEngineConstants.VU_INFERENCE_ENGINE_CLUSTERS_TABLE_SCHEMA);
        privateLogger.debug("Deleted clusters");
	}

	@Override
	public PointsOfInterestQueryResult GetTopPointsOfInterest(
			DenaliTimeWindow timeWindow, int nContactId, int nPOIFacets, int nLimit)
	{
		PointsOfInterestQueryResult results = new PointsOfInterestQueryResult();
		results.nConfidence = 1;
		results.nStatus = DenaliContextEngineServiceConstants.OK;
		// Read from the VUInferenceEngine component's row, or -1 if it has none; set before the
		// limit check so even an empty result carries it.
		results.nTimeStamp = dbAdapter.getComponentTimestamp("VUInferenceEngine");
		
		results.setResultCount(0);
		
		// A limit of 0 returns an empty OK result without querying the clusters; a negative limit
		// means no LIMIT clause.
		if(0 == nLimit)
		{
			return results;
		}
		
        final String table;
        final String[] columns;
        final String where;
        final String groupBy;
        final String having;
        final String orderBy;
        final String limit;
        
        StringBuffer tableBuffer = new StringBuffer("VUInferenceEngineClusters vc");
		// The durations table is joined whenever any filter is active, as each filter's condition
		// works through it; the contacts table only for a contact filter. Example: any contact and
		// any window with the plugged-in state give "VUInferenceEngineClusters
		// vc,VUInferenceEngineDurations vd".
		if((DenaliContextEngineServiceConstants.AnyContactId != nContactId) || !(timeWindow.equals(DenaliContextEngineServiceConstants.AnyTimeWindow)) 
				|| (DenaliContextEngineServiceConstants.AnyChargingState != nPOIFacets))
        {
			tableBuffer.append(",VUInferenceEngineDurations vd");
			if(DenaliContextEngineServiceConstants.AnyContactId != nContactId)
			{
				tableBuffer.append(",ContactsInteractionsTable ci");
			}
        }
		table = tableBuffer.toString();
        
		// Read back by position: 0 id, 1 and 2 centroid, 3 point count; the COUNT(*) column is not
		// read.
		columns = new String[]{
					"vc.clusterId",
					"vc.lat",	// Centroid
					"vc.long",	// Centroid
					"vc.N",
					"vc.top",	// Bounding box
					"vc.left",	// Bounding box
					"vc.bottom",	// Bounding box
					"vc.right",	// Bounding box
					 "COUNT(*)"
					};
		
		StringBuffer whereBuffer = new StringBuffer("");
		// Uses the same test as the join above, so the vd join condition is present exactly when
		// vd is in FROM; with no filter the string stays empty and buildQueryString leaves out
		// WHERE.
		if((DenaliContextEngineServiceConstants.AnyContactId != nContactId) || !(timeWindow.equals(DenaliContextEngineServiceConstants.AnyTimeWindow)) 
				|| (DenaliContextEngineServiceConstants.AnyChargingState != nPOIFacets))
        {
			whereBuffer.append("vd.clusterId=vc.clusterId");
			if(DenaliContextEngineServiceConstants.AnyContactId != nContactId)
			{
				// The parenthesis opened here is closed after the contactId test, grouping the
				// time-range condition on ci.timestamp with the contact match.
				whereBuffer.append(
						" AND (" + CommonUtils.GetQueryStringRangeIsInDB(
								new String[]{
										"vd.startTime", 
										"vd.endTime"
										}, 
								"ci.timestamp"));

				whereBuffer.append(" AND ci.contactId=" + nContactId); 
				whereBuffer.append(")");
			}
			
			if(!(timeWindow.equals(DenaliContextEngineServiceConstants.AnyTimeWindow)))
			{
				// Filter by timeWindow
				long[] rgTimes = new long[2];
				// Fills rgTimes with the window's two bounds, which are then matched against the
				// visits' time-of-week columns.
				CommonUtils.DenaliTimeWindowToSeconds(timeWindow, rgTimes);
				String timeWindowQueryString = CommonUtils.GetRangeQueryString(
						new String[]{ 
								"vd.startTimeTOW", 
								"vd.endTimeTOW"
						}, 
						new Long[]{rgTimes[0],  rgTimes[1]}); 
				whereBuffer.append(" AND " + timeWindowQueryString);
			}
			
			// Facet 2 keeps clusters without charge time, facet 1 those with charge time
			if((DenaliContextEngineServiceConstants.PluggedInChargingState == nPOIFacets) || (DenaliContextEngineServiceConstants.OnBatteryChargingState == nPOIFacets))
			{
				// On battery gives " AND (vc.chargeTime=0)", plugged in gives " AND
				// (vc.chargeTime!=0)"; any other non-"any" facet adds no condition here but still
				// joins vd.
				whereBuffer.append(" AND (vc.chargeTime");
				if(DenaliContextEngineServiceConstants.OnBatteryChargingState == nPOIFacets)
				{
					whereBuffer.append("=");
				}
				else if(DenaliContextEngineServiceConstants.PluggedInChargingState == nPOIFacets)
				{
					whereBuffer.append("!=");
				}
				whereBuffer.append("0)");
			}
        }
		where = whereBuffer.toString();
		// Grouping by cluster folds the several joined duration and contact rows of one cluster
		// into a single result row.
		groupBy = "vc.clusterId";		
		having = null;
		orderBy = "4 DESC"; // Sort by the fourth result column (vc.N) in descending order.
		// Example: nLimit 5 gives "LIMIT 5"; a negative value leaves the query unlimited.
		if(nLimit > 0)
		{
			limit = Integer.toString(nLimit);
		}
		else
		{
			limit = null;
		}
		final boolean distinct = false;
		
		String query = SQLiteQueryBuilder.buildQueryString(distinct, table, columns, where, groupBy, having, orderBy, limit);  
		Cursor clusterCursor = null; 
		try 
		{ 			
			clusterCursor = dbAdapter._database.rawQuery(query, null);
			// The count is the number of grouped rows, at most nLimit when it is positive.
			results.setResultCount(clusterCursor.getCount());
			if(clusterCursor.moveToFirst()) 
			{
				// getColumnIndex returns -1 for a missing name; only top is checked, and the other
				// three bounding-box indices are used together with it.
				int topColumn = clusterCursor.getColumnIndex("top");
				int leftColumn = clusterCursor.getColumnIndex("left");
				int bottomColumn = clusterCursor.getColumnIndex("bottom");
				int rightColumn = clusterCursor.getColumnIndex("right");
				int i = 0;
				do 
				{
					PointsOfInterestQueryResult.PointsOfInterestQueryResultRecord record = new PointsOfInterestQueryResult.PointsOfInterestQueryResultRecord();
					record.id = clusterCursor.getInt(0);
					record.Centroid = new DenaliLocation(clusterCursor.getFloat(1), clusterCursor.getFloat(2));
					record.numPoints = clusterCursor.getInt(3);
					if(topColumn >= 0) // Bounding box columns present in the result
					{
		                record.topLeft = new DenaliLocation(clusterCursor.getFloat(topColumn), clusterCursor.getFloat(leftColumn));
		                record.bottomRight = new DenaliLocation(clusterCursor.getFloat(bottomColumn), clusterCursor.getFloat(rightColumn));
					}
					// i follows the cursor's row, so records keep the descending point-count
					// order.
					results.results[i] = record;
                    i++;
				} while (clusterCursor.moveToNext());
			}
		} 
		catch (SQLiteException e) 
		{
			// On an SQLite error the result still has status OK and whatever count was set before
			// the failure, 0 if the query itself failed.
			e.printStackTrace();
		} 
		finally 
		{
			if (clusterCursor != null) 
			{
				clusterCursor.close();
			}
		}
		
		return results;
	}

	@Override
	public PointOfInterestInfo GetPointOfInterestDetails(
			DenaliLocation location) 
	{
		final String where;

		where = String.format((Locale) null,
				"%s>=%f AND %s<=%f AND %s>=%f AND %s<=%f",
                "right",
                location.dLongitude,
                "left",
                location.dLongitude,
                "top",
                location.dLatitude,
                "bottom",
                location.dLatitude
        		);
		
		// Returned as is when no cluster matches or the query fails.
		PointOfInterestInfo retValue = new PointOfInterestInfo(DenaliContextEngineServiceConstants.NoSuchElement);
		
		Cursor clusterCursor = null; 
		try 
		{ 			
			// Null columns select every column, hence the lookups by name; only the first matching
			// row is used.
			clusterCursor = dbAdapter._database.query("VUInferenceEngineClusters", null, where, null, null, null, null);
			if (clusterCursor.moveToFirst()) 
			{
				int bottomColumn = clusterCursor.getColumnIndex("bottom");
				int latColumn = clusterCursor.getColumnIndex("lat");
				int leftColumn = clusterCursor.getColumnIndex("left");
				int longColumn = clusterCursor.getColumnIndex("long");
				int numPointsColumn = clusterCursor.getColumnIndex("N");
				int rightColumn = clusterCursor.getColumnIndex("right");
				int topColumn = clusterCursor.getColumnIndex("top");
				
				DenaliLocation centroid = 
						new DenaliLocation(
								clusterCursor.getFloat(latColumn), clusterCursor.getFloat(longColumn));
				PointOfInterestInfo.DenaliBounds bounds = 
						new PointOfInterestInfo.DenaliBounds(
								clusterCursor.getFloat(topColumn), clusterCursor.getFloat(leftColumn), 
								clusterCursor.getFloat(bottomColumn), clusterCursor.getFloat(rightColumn));
				retValue = new PointOfInterestInfo(
						clusterCursor.getInt(numPointsColumn), centroid, bounds);
			}
		} 
		catch (SQLiteException e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			if (clusterCursor != null) 
			{
				clusterCursor.close();
			}
		}
		return retValue;
	}

	/**
	 * Returns null rather than an empty array when the cluster has no visits or the query fails.
	 */
	public PointOfInterestInfo.PointOfInterestVisit[] getPointOfInterestVisits(int clusterId) 
	{
		PointOfInterestInfo.PointOfInterestVisit[] retValue = null;
        Cursor cursor = null;
        
		try 
		{
			cursor = dbAdapter._database.query("VUInferenceEngineDurations", null, String.format("%s=%d", "clusterId", clusterId), 
					null, null, null, null);
			if (cursor.moveToFirst())
			{
				int idCol = cursor.getColumnIndex("clusterId");
				int startTimeCol = cursor.getColumnIndex("startTime");
				int startTimeOffsetCol = cursor.getColumnIndex("startTimeOffset");
				int startTimeTOWCol = cursor.getColumnIndex("startTimeTOW");
				int endTimeCol = cursor.getColumnIndex("endTime");
				int endTimeOffsetCol = cursor.getColumnIndex("endTimeOffset");
				int endTimeTOWCol = cursor.getColumnIndex("endTimeTOW");
				
				int numResults = cursor.getCount();
				retValue = new PointOfInterestInfo.PointOfInterestVisit[numResults];
				
				for(int i = 0; i < numResults; i++)
				{
					PointOfInterestInfo.PointOfInterestVisit visit = new PointOfInterestInfo.PointOfInterestVisit();
					visit.id = cursor.getInt(idCol);
					visit.startTime = cursor.getInt(startTimeCol);
					visit.startTimeOffset = cursor.getInt(startTimeOffsetCol);
					visit.startTimeOfWeek = cursor.getInt(startTimeTOWCol);
					visit.endTime = cursor.getInt(endTimeCol);
					visit.endTimeOffset = cursor.getInt(endTimeOffsetCol);
					visit.endTimeOfWeek = cursor.getInt(endTimeTOWCol);
					retValue[i] = visit;
					// Advances after each row; the loop is bounded by getCount, so the false
					// return from the last move is ignored.
					cursor.moveToNext();
				}
			}
		} 
		catch (SQLiteException e) 
		{
			privateLogger.error("Error Getting POI Visits", e);
		} 
		finally 
		{
			if (cursor != null) 
			{
				cursor.close();
			}
		}		
		return retValue;
	}
}
