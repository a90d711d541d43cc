/*
 * Schedules a contacts scrape task and answers ranking queries over the stored contact
 * interactions. init stores the adapter, fills the default configuration and creates the task.
 * start copies that configuration into the task, starts it and creates the two query services, so
 * both getters return null until start has run. Each query method builds SQL through the nested
 * builder, which groups rows by contactId or number, counts them and orders by that count
 * descending. It runs the query on the adapter's database and copies the rows into a
 * ContactsQueryResult that carries a status, the component timestamp and a confidence.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.cxsinterface.ContactsQueryInterface;
import com.qualcomm.denali.cxsinterface.ContactsQueryResult;
import com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants;
import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.denali.cxsinterface.DenaliTimeWindow;
import com.qualcomm.denali.cxsinterface.PhoneNumbersQueryInterface;

public class ContactsPluginImpl implements DenaliContextEnginePlugin {
	/**
	 * Key for the version record and the timestamp lookup; Class.toString yields "class " followed
	 * by the runtime class's full name, so a subclass would use a different key.
	 */
	final String componentName = this.getClass().toString();
	public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(ContactsPluginImpl.class);

	private ContactsScrapeTask taskRunner;
	private DenaliDBAdapter dbAdapter;
	Context context;

	// Default system setting
	private final ContentValues configValues = new ContentValues();
	
	private ContactsQueryService contactsQueryService;
    private PhoneNumbersQueryService phoneNumbersQueryService;
    
    /**
     * Null before the first start call; each start replaces the instance with a new one.
     */
    public ContactsQueryService get_contactsQueryService() {
		return contactsQueryService;
	}
    
    public PhoneNumbersQueryService get_phoneNumbersQueryService() {
		return phoneNumbersQueryService;
	}

	@Override
	public void init(Context context, DenaliDBAdapter adapter) {
		privateLogger.debug("init()");
		this.context = context;
		
		// Default configuration values
		configValues.put("computeIntervalMS",      86400000);    // 1 day
		// Defaults are stored as Integer; values later given through setConfig are trimmed
		// Strings, which getAsInteger in start parses back to Integer.
		configValues.put("computeRunTime",         0);
		configValues.put("computeRetryIntervalMS", 120000);      // 2 min
		configValues.put("dataLoggerWindowSeconds", 2592000);    // 30 days

		dbAdapter = adapter;
		// Records the version under componentName, the same key the query services later pass to
		// getComponentTimestamp.
		dbAdapter.recordComponentVersion(componentName, "1.0.0a1");
		// The task gets this plugin and the adapter here, so init must run before start, stop,
		// setConfig or process, which all use taskRunner.
		taskRunner = new ContactsScrapeTask(this);
		taskRunner.dbAdapter = dbAdapter;
	}

	@Override
	public void start() {
		privateLogger.debug("start()");
		// Reads the current configuration on every start, so a restart picks up values changed by
		// setConfig.
		taskRunner._taskRunIntervalMS = configValues.getAsInteger("computeIntervalMS").intValue();
        taskRunner._taskRunTimeParam = configValues.getAsInteger("computeRunTime").intValue();
        taskRunner._taskRetryDelayMS = configValues.getAsInteger("computeRetryIntervalMS").intValue();
        taskRunner.windowSeconds = configValues.getAsInteger("dataLoggerWindowSeconds");

		// The task starts before the query services exist, so a query service can only be obtained
		// after this call returns.
		taskRunner.Start();
		
        // Create query services
        contactsQueryService = new ContactsQueryService(); 
        phoneNumbersQueryService = new PhoneNumbersQueryService();
	}

	@Override
	public void stop() {
		privateLogger.debug("stop()");
		taskRunner.Stop();
	}

	@Override
	public void setConfig(String[][] configItems) {
		privateLogger.debug("setConfig()");
		// Each inner array must hold at least two strings: index 0 is the key and index 1 the
		// value; extra entries are ignored.
		int count = configItems.length;

		// Set each configuration parameter
		for (int i = 0; i < count; i++) {
			// A repeated key overwrites the earlier value, so the last pair for a key wins.
			configValues.put(configItems[i][0].trim(), configItems[i][1].trim());
		}
		
		// If plugin is running, restart it with the new settings
		if (taskRunner.isRunning()) {
			privateLogger.debug("Restarting plugin ...");
			taskRunner.Stop();
			start();
		}
	}

	@Override
	public long process() {
		// Returns whatever the task reports; this class does not interpret the value.
		return taskRunner.ProcessTask();
	}

	
	/**
	 * Builds the grouped count query shared by all six query methods; it holds no state.
	 */
	private final static class ContactsQueryBuilder {
		/**
		 * The order matters: callers read cursor columns 0 to 3 in this order, and the ORDER BY
		 * below refers to COUNT(*) as column 4.
		 */
		private static String[] queryColumns = {
			"contactId", "lookupKey", "number", "COUNT(*)"
		};

		/**
		 * Returns null when a specific POI has no matching cluster, which callers report as
		 * QueryError.
		 */
		public static String buildQuery(DenaliDBAdapter adapter, String groupColumn, int interactionTypes, DenaliLocation poi, DenaliTimeWindow dtw, int maxResults) throws IllegalArgumentException {				
			
			final String tableName = "ContactsInteractionsTable";

			// -1 means no location filter; only a specific POI resolved to a cluster id of 0 or
			// more adds the join and the visit condition.
			int poiClusterId = -1;
			if (!poi.equals(DenaliContextEngineServiceConstants.AnyPOI)) {
				poiClusterId = CommonUtils.POIToClusterId(adapter, poi);
				if (poiClusterId < 0) {
					privateLogger.warn("POI not found!");
					return null;
				}
			}
			
			// The durations table is joined by a comma and aliased vd; the visit condition added
			// below is what links its rows to the interactions.
			StringBuffer fromBuf = new StringBuffer(tableName);
			if (poiClusterId >= 0) {
				fromBuf.append(",VUInferenceEngineDurations vd");
			}

			// create where clause string
			StringBuffer whereStrBuf = new StringBuffer("(" + groupColumn + ">0)");

			// concatenate the interaction type selection string
			if (interactionTypes > 0) {
				// Append interaction type selection string to where clause (bits 1, 2, 4: calls; 8, 16: messages)
				int type = interactionTypes;
				// The group starts with "0" so every selected type can be added with " OR"; with
				// the incoming and missed call bits set it becomes "(0 OR type=1 OR type=4)", and
				// with no recognised bit it stays "(0)" and matches nothing.
				whereStrBuf.append(" AND ");	
				whereStrBuf.append("(" + "0");
				if (0 != (type & DenaliContextEngineServiceConstants.IncomingCallType))
					whereStrBuf.append(" OR type=1");
				if (0 != (type & DenaliContextEngineServiceConstants.OutgoingCallType))
					whereStrBuf.append(" OR type=2");
				if (0 != (type & DenaliContextEngineServiceConstants.MissedCallType))
					whereStrBuf.append(" OR type=4");
				if (0 != (type & DenaliContextEngineServiceConstants.ReceivedMessageType))
					whereStrBuf.append(" OR type=8");
				if (0 != (type & DenaliContextEngineServiceConstants.SentMessageType))
					whereStrBuf.append(" OR type=16");
				whereStrBuf.append(")");
			}

			// restrict to interactions during visits of the POI cluster
			if (poiClusterId >= 0) {				
				whereStrBuf.append(" AND ");
				// Keeps interactions whose timestamp lies inside a visit to the cluster; an
				// interaction inside several matching visit rows appears once per row, so COUNT(*)
				// counts it that many times.
				whereStrBuf.append("("
						+ "timestamp" + ">=" + "vd.startTime" + " AND "
						+ "timestamp" + "<=" + "vd.endTime" + " AND "
						+ "vd.clusterId=" + poiClusterId
						+ ")");
			}

			// Any time window other than AnyTimeWindow is turned into a two-element seconds range,
			// which is then tested against normalizedTime.
			if (!dtw.equals(DenaliContextEngineServiceConstants.AnyTimeWindow)) {
				long tw[] = new long[2];
				CommonUtils.DenaliTimeWindowToSeconds(dtw, tw);
				whereStrBuf.append(" AND (" + CommonUtils.GetQueryStringDBIsInRange("normalizedTime", tw) + ")");
			}

			String whereStr = whereStrBuf.toString();

			// create other query strings
			String groupByStr = groupColumn;
			String havingStr = null;
			// Column 4 is COUNT(*), so groups with the most interactions come first.
			String orderByStr = "4 DESC"; // COUNT(*)
			// Zero or a negative maxResults produces no LIMIT clause, so every group is returned.
			String limitStr = (maxResults > 0) ? Integer.toString(maxResults) : null;

			// Non-distinct query; GROUP BY uses the same column that the WHERE clause requires to
			// be greater than zero.
			return SQLiteQueryBuilder.buildQueryString(
				false,		// distinct or not
				fromBuf.toString(),
				queryColumns,
				whereStr,
				groupByStr,
				havingStr,
				orderByStr,
				limitStr	
			);
		}
	}	

	
	/**
	 * Ranks contacts: every method here groups rows by contactId and differs only in which
	 * interaction types it keeps.
	 */
	public class ContactsQueryService implements ContactsQueryInterface {

		/**
		 * Explicit reference to the enclosing plugin, whose adapter and componentName every query
		 * reads.
		 */
		private ContactsPluginImpl owner = ContactsPluginImpl.this;
		@Override
		public ContactsQueryResult GetTopContactsByNumberOfCalls(
				int callType, DenaliLocation poi, DenaliTimeWindow dtw, int maxResults) {
			privateLogger.debug("GetTopContactsByNumberOfCalls()");

			ContactsQueryResult qr = new ContactsQueryResult();
			// A timestamp of -1 gives confidence 0, any other value gives 1; this does not depend
			// on whether the query succeeds.
			qr.nTimeStamp = owner.dbAdapter.getComponentTimestamp(owner.componentName);
			qr.nConfidence = (qr.nTimeStamp == -1) ? 0 : 1;
			// Failed stays only if neither branch below runs; it becomes OK once rawQuery returns,
			// DatabaseError on SQLiteException, or QueryError when no query was built.
			qr.nStatus = DenaliContextEngineServiceConstants.Failed;
			qr.setResultCount(0);

			String query = null;
			// Only call bits survive the mask; a callType holding only message bits leaves zero,
			// so no query is built and the status is QueryError.
			int interactionType = callType & DenaliContextEngineServiceConstants.AnyCallType;
			if (interactionType != 0) {
				query = ContactsQueryBuilder.buildQuery(owner.dbAdapter, "contactId", interactionType, poi, dtw, maxResults);
			}		
			if (query != null) {
				privateLogger.debug("Running query: "+ query);

				Cursor cursor = null;
				try {
					// The query string already holds every value, so no selection arguments are
					// passed.
					cursor = owner.dbAdapter._database.rawQuery(query, null);
					qr.nStatus = DenaliContextEngineServiceConstants.OK;
					// An empty cursor keeps status OK with a result count of 0.
					if (cursor.moveToFirst()) {
						int count = cursor.getCount();
						// Zero or less skips the cap, as in the query; SQL LIMIT already applies for
						// any positive value, so this is a second bound.
						if (maxResults > 0) {
							count = Math.min(count, maxResults);
						}
						qr.setResultCount(count);

						for (int i=0; i<count; i++) {
							// Indexes 0 to 3 follow queryColumns: contact id, lookup key, number,
							// and count.
							qr.results[i].nContactId = cursor.getLong(0);						
							qr.results[i].lookupKey = new String(cursor.getString(1));
							qr.results[i].phoneNumber = new String(cursor.getString(2));
							qr.results[i].nNumInteractions = cursor.getInt(3);
							cursor.moveToNext();
						}
					}
					cursor.close();
				} catch (SQLiteException e) {
					// Any SQLiteException from running or reading the query lands here, and a
					// count already set by setResultCount stays as it is.
					qr.nStatus = DenaliContextEngineServiceConstants.DatabaseError;
					privateLogger.error("Error in ContactsPhoneNumber query", e);
				}
			}
			else {
				// Reached both when the type mask was zero and when the builder returned null for
				// an unknown POI.
				qr.nStatus = DenaliContextEngineServiceConstants.QueryError;
				privateLogger.error("Query string could not be built.");
			}
			return qr;
		}

		@Override
		public ContactsQueryResult GetTopContactsByNumberOfMessages(
				int messageType, DenaliLocation poi, DenaliTimeWindow dtw, int maxResults) {
			privateLogger.debug("GetTopContactsByNumberOfMessages()");

			ContactsQueryResult qr = new ContactsQueryResult();
			qr.nTimeStamp = owner.dbAdapter.getComponentTimestamp(owner.componentName);
			qr.nConfidence = (qr.nTimeStamp == -1) ? 0 : 1;
			qr.nStatus = DenaliContextEngineServiceConstants.Failed;
			qr.setResultCount(0);

			String query = null;
			// Only message bits survive; call bits alone leave zero and give QueryError, as in the
			// call variant.
			int interactionType = messageType & DenaliContextEngineServiceConstants.AnyMessageType;
			if (interactionType != 0) {
				query = ContactsQueryBuilder.buildQuery(owner.dbAdapter, "contactId", interactionType, poi, dtw, maxResults);
			}
			if (query != null) {
				privateLogger.debug("Running query: "+ query);

				Cursor cursor = null;
				try {
					cursor = owner.dbAdapter._database.rawQuery(query, null);
					qr.nStatus = DenaliContextEngineServiceConstants.OK;
					if (cursor.moveToFirst()) {
						int count = cursor.getCount();
						if (maxResults > 0) {
							count = Math.min(count, maxResults);
						}
						qr.setResultCount(count);

						for (int i=0; i<count; i++) {
							qr.results[i].nContactId = cursor.getLong(0);						
							qr.results[i].lookupKey = new String(cursor.getString(1));
							qr.results[i].phoneNumber = new String(cursor.getString(2));
							qr.results[i].nNumInteractions = cursor.getInt(3);
							cursor.moveToNext();
						}
					}
					cursor.close();
				} catch (SQLiteException e) {
					qr.nStatus = DenaliContextEngineServiceConstants.DatabaseError;
					privateLogger.error("Error in ContactsPhoneNumber query", e);
				}
			}
			else {
				qr.nStatus = DenaliContextEngineServiceConstants.QueryError;
				privateLogger.error("Query string could not be built.");
			}
			return qr;
		}

		@Override
		public ContactsQueryResult GetTopContactsByNumberOfInteractions(
				DenaliLocation poi, DenaliTimeWindow dtw, int maxResults) {	
			privateLogger.debug("GetTopContactsByNumberOfInteractions()");

			ContactsQueryResult qr = new ContactsQueryResult();
			qr.nTimeStamp = owner.dbAdapter.getComponentTimestamp(owner.componentName);
			qr.nConfidence = (qr.nTimeStamp == -1) ? 0 : 1;
			qr.nStatus = DenaliContextEngineServiceConstants.Failed;
			qr.setResultCount(0);

			String query = null;
			// Passing 0 adds no type condition, so interactions of every type are counted.
			query = ContactsQueryBuilder.buildQuery(owner.dbAdapter, "contactId", 0, poi, dtw, maxResults);
			if (query != null) {
				privateLogger.debug("Running query: "+ query);

				Cursor cursor = null;
				try {
					cursor = owner.dbAdapter._database.rawQuery(query, null);
					qr.nStatus = DenaliContextEngineServiceConstants.OK;
					if (cursor.moveToFirst()) {
						int count = cursor.getCount();
						if (maxResults > 0) {
							count = Math.min(count, maxResults);
						}
						qr.setResultCount(count);

						for (int i=0; i<count; i++) {
							qr.results[i].nContactId = cursor.getLong(0);						
							qr.results[i].lookupKey = new String(cursor.getString(1));
							qr.results[i].phoneNumber = new String(cursor.getString(2));
							qr.results[i].nNumInteractions = cursor.getInt(3);
							cursor.moveToNext();
						}
					}
					cursor.close();
				} catch (SQLiteException e) {
					qr.nStatus = DenaliContextEngineServiceConstants.DatabaseError;
					privateLogger.error("Error in ContactsPhoneNumber query", e);
				}
			}
			else {
				qr.nStatus = DenaliContextEngineServiceConstants.QueryError;
				privateLogger.error("Query string could not be built.");
			}
			return qr;


		}

	}
		
	
	/**
	 * Ranks phone numbers by grouping on number; SQLite fills contactId and lookupKey from one row
	 * of each group, so a number used by several contacts reports only one of them.
	 */
	public class PhoneNumbersQueryService implements PhoneNumbersQueryInterface {

		private ContactsPluginImpl owner = ContactsPluginImpl.this;
		@Override
		public ContactsQueryResult GetTopPhoneNumbersByNumberOfCalls(
			int callType, DenaliLocation poi, DenaliTimeWindow dtw, int maxResults) {
			privateLogger.debug("GetTopPhoneNumbersByNumberOfCalls()");

			ContactsQueryResult qr = new ContactsQueryResult();
			qr.nTimeStamp = owner.dbAdapter.getComponentTimestamp(owner.componentName);
			qr.nConfidence = (qr.nTimeStamp == -1) ? 0 : 1;
			qr.nStatus = DenaliContextEngineServiceConstants.Failed;
			qr.setResultCount(0);

			String query = null;
			int interactionType = callType & DenaliContextEngineServiceConstants.AnyCallType;
			if (interactionType != 0) {
				// Same flow as the contacts call query, but grouped by number.
				query = ContactsQueryBuilder.buildQuery(owner.dbAdapter, "number", interactionType, poi, dtw, maxResults);
			}
			if (query != null) {
				privateLogger.debug("Running query: "+ query);

				Cursor cursor = null;
				try {
					cursor = owner.dbAdapter._database.rawQuery(query, null);
					qr.nStatus = DenaliContextEngineServiceConstants.OK;
					if (cursor.moveToFirst()) {
						int count = cursor.getCount();
						if (maxResults > 0) {
							count = Math.min(count, maxResults);
						}
						qr.setResultCount(count);

						for (int i=0; i<count; i++) {
							qr.results[i].nContactId = cursor.getLong(0);						
							qr.results[i].lookupKey = new String(cursor.getString(1));
							qr.results[i].phoneNumber = new String(cursor.getString(2));
							qr.results[i].nNumInteractions = cursor.getInt(3);
							cursor.moveToNext();
						}
					}
					cursor.close();
				} catch (SQLiteException e) {
					qr.nStatus = DenaliContextEngineServiceConstants.DatabaseError;
					privateLogger.error("Error in ContactsPhoneNumber query", e);
				}
			}
			else {
				qr.nStatus = DenaliContextEngineServiceConstants.QueryError;
				privateLogger.error("Query string could not be built.");
			}
			return qr;
		}

		@Override
		public ContactsQueryResult GetTopPhoneNumbersByNumberOfMessages(
			int messageType, DenaliLocation poi, DenaliTimeWindow dtw,
			int maxResults) {
			privateLogger.debug("GetTopPhoneNumbersByNumberOfMessages()");

			ContactsQueryResult qr = new ContactsQueryResult();
			qr.nTimeStamp = owner.dbAdapter.getComponentTimestamp(owner.componentName);
			qr.nConfidence = (qr.nTimeStamp == -1) ? 0 : 1;
			qr.nStatus = DenaliContextEngineServiceConstants.Failed;
			qr.setResultCount(0);

			String query = null;
			int interactionType = messageType & DenaliContextEngineServiceConstants.AnyMessageType;
			if (interactionType != 0) {
				// Message bits only, grouped by number.
				query = ContactsQueryBuilder.buildQuery(owner.dbAdapter, "number", interactionType, poi, dtw, maxResults);
			}
			if (query != null) {
				privateLogger.debug("Running query: "+ query);

				Cursor cursor = null;
				try {
					cursor = owner.dbAdapter._database.rawQuery(query, null);
					qr.nStatus = DenaliContextEngineServiceConstants.OK;
					if (cursor.moveToFirst()) {
						int count = cursor.getCount();
						if (maxResults > 0) {
							count = Math.min(count, maxResults);
						}
						qr.setResultCount(count);

						for (int i=0; i<count; i++) {
							qr.results[i].nContactId = cursor.getLong(0);						
							qr.results[i].lookupKey = new String(cursor.getString(1));
							qr.results[i].phoneNumber = new String(cursor.getString(2));
							qr.results[i].nNumInteractions = cursor.getInt(3);
							cursor.moveToNext();
						}
					}
					cursor.close();
				} catch (SQLiteException e) {
					qr.nStatus = DenaliContextEngineServiceConstants.DatabaseError;
					privateLogger.error("Error in phone number query", e);
				}
			}
			else {
				qr.nStatus = DenaliContextEngineServiceConstants.QueryError;
				privateLogger.error("Query string could not be built.");
			}
			return qr;
		}

		@Override
		public ContactsQueryResult GetTopPhoneNumbersByNumberOfInteractions(
			DenaliLocation poi, DenaliTimeWindow dtw, int maxResults) {
			privateLogger.debug("GetTopPhoneNumbersByNumberOfInteractions()");

			ContactsQueryResult qr = new ContactsQueryResult();
			qr.nTimeStamp = owner.dbAdapter.getComponentTimestamp(owner.componentName);
			qr.nConfidence = (qr.nTimeStamp == -1) ? 0 : 1;
			qr.nStatus = DenaliContextEngineServiceConstants.Failed;
			qr.setResultCount(0);

			String query = null;
			// Type 0 means every interaction type is counted for each number.
			query = ContactsQueryBuilder.buildQuery(owner.dbAdapter, "number", 0, poi, dtw, maxResults);
			if (query != null) {
				privateLogger.debug("Running query: "+ query);

				Cursor cursor = null;
				try {
					cursor = owner.dbAdapter._database.rawQuery(query, null);
					qr.nStatus = DenaliContextEngineServiceConstants.OK;
					if (cursor.moveToFirst()) {
						int count = cursor.getCount();
						if (maxResults > 0) {
							count = Math.min(count, maxResults);
						}
						qr.setResultCount(count);

						for (int i=0; i<count; i++) {
							qr.results[i].nContactId = cursor.getLong(0);						
							qr.results[i].lookupKey = new String(cursor.getString(1));
							qr.results[i].phoneNumber = new String(cursor.getString(2));
							qr.results[i].nNumInteractions = cursor.getInt(3);
							cursor.moveToNext();
						}
					}
					cursor.close();
				} catch (SQLiteException e) {
					qr.nStatus = DenaliContextEngineServiceConstants.DatabaseError;
					privateLogger.error("Error in ContactsPhoneNumber Query", e);
				}
			}
			else {
				qr.nStatus = DenaliContextEngineServiceConstants.QueryError;
				privateLogger.error("Query string could not be built.");
			}
			return qr;
		}



	}


}
