/*
 * Records Bluetooth sightings and connection periods into the Bluetooth info, scan and connection
 * tables, and prunes old rows on a separate schedule. Each scheduled Run asks the Bluetooth
 * manager to scan; the inner event handler, registered in start(), turns found devices into scan
 * rows and connection changes into connection rows, keyed by the device's rowid in
 * BluetoothInfoTable. A second recurring task, truncateTask, deletes rows older than the
 * logTimeWindow setting, and Start, Stop and ProcessTask drive both tasks together. Both tasks
 * read the shared settings map, and init must run before start because it creates the handler and
 * stores the database adapter.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.contextEngineService.dataAbstraction.BluetoothListener;
import com.qualcomm.denali.contextEngineService.dataAbstraction.BluetoothManager;

import java.util.HashMap;
import java.util.Map;

public class BluetoothLogger extends DenaliContextEngineRecurringTask implements DenaliContextEnginePlugin {

	public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(BluetoothLogger.class);
	
	public static final String COMPONENT_NAME = "BluetoothLogger";
	
	/**
	 * Interval settings are in milliseconds, while logTimeWindow is in seconds; init seeds every
	 * key read by applySettings and the truncate task, and setConfig can only add or overwrite
	 * keys.
	 */
	private final Map<String, Integer> settings = new HashMap<String, Integer>();

	
	public BluetoothLogger()
	{
		_taskRunTimeParam = -1;
	}
	
	@Override
	public boolean Run() {
		privateLogger.debug("Run()");
		// This only starts a scan; rows are written later in the handler's callbacks.
		listener.run();						
		return true;
	}

	@Override
	public void init(Context context, DenaliDBAdapter adapter) {
		listener = new BluetoothEventHandler( );
		// 1800000 ms is 30 minutes between scans, and 86400000 ms is one day between truncations.
		settings.put("logIntervalMS", 1800000);
		settings.put("logTimeWindow", 30 * 24 * 60 * 60);
		settings.put("LogTruncateRunTimeMS", 00000);
		settings.put("LogTruncateIntervalMS", 86400000);
		// These direct assignments are overwritten by applySettings at the end of init, so the
		// settings map holds the values that take effect.
		truncateTask._taskRunIntervalMS = 86400000;
		truncateTask._taskRunTimeParam = 00000;
		
        dbAdapter = adapter;

		String oldVer = dbAdapter.getComponentVersion(COMPONENT_NAME);
		// A missing or different stored version rebuilds all three tables from their schemas; a
		// failure is only logged, and the version is still recorded below.
		if (oldVer == null || !oldVer.equals("1.0.0a1")) {
			try
			{
				DBUtil.recreate(dbAdapter._database, "BluetoothInfoTable",
						DenaliContextEngineConstants.BluetoothInfoTableSchema);
		        DBUtil.recreate(dbAdapter._database, "BluetoothScanTable",
		        		DenaliContextEngineConstants.BluetoothScanTableSchema);
		        DBUtil.recreate(dbAdapter._database, "BluetoothConnectionTable",
		        		DenaliContextEngineConstants.BluetoothConnectionTableSchema);
			}
			catch( SQLiteException e) {
				privateLogger.error("Error in recreating the bluetooth table", e);
			}
		}
		dbAdapter.recordComponentVersion(COMPONENT_NAME, "1.0.0a1");

		applySettings();
	}

	@Override
	public void setConfig(String[][] configParams) {
		privateLogger.debug("setConfig()");
		final int length = configParams.length;
		for (int i = 0; i < length; i++) {
			// Each entry is a key and an integer value; a value that does not parse throws
			// NumberFormatException, leaving earlier entries in the map and later ones unread.
			settings.put(configParams[i][0].trim(), Integer.valueOf(configParams[i][1].trim()));
		}
		// apply them right now!
		if(length > 0)
			applySettings();
	}
	
	private void applySettings() {
		_taskRunIntervalMS = settings.get("logIntervalMS");
		truncateTask._taskRunIntervalMS = settings.get("LogTruncateIntervalMS");
		truncateTask._taskRunTimeParam = settings.get("LogTruncateRunTimeMS");
		// Restarting makes new intervals take effect on a task that is already running.
		if (isRunning()) {
			Stop(); Start();
		}
	}

	@Override
	public void Start() {
		super.Start();
		truncateTask.Start();
	}

	@Override
	public void Stop() {
		super.Stop();
		truncateTask.Stop();
	}

	@Override
	public long ProcessTask() {
		// The smaller of the two tasks' values is returned, so the earlier-due task governs.
		return Math.min(super.ProcessTask(), truncateTask.ProcessTask());
	}
	
	@Override
	public void start() {
		// The handler is registered before the first scan starts so that its results are received.
		BluetoothManager.theBluetoothManager().registerListener(listener);
		Start();
	}

	@Override
	public void stop() {
		Stop();
		BluetoothManager.theBluetoothManager().unregisterListener(listener);
	}

	@Override
	public long process() {
		return ProcessTask();
	}

	/**
	 * Handles notifications from the Bluetooth scanner and writes results into the database
	 */
	private final class BluetoothEventHandler implements BluetoothListener, Runnable
	{
		private String lastAddress;
		/** Connection established start time*/
		private long connectionStartTime;
		
		@Override
		public final void run()
		{			
			privateLogger.debug("bt start scan");
			BluetoothManager.theBluetoothManager().startScan();
		}

		
		@Override
		public final void onDeviceFound(String address, String name, short rssi)
		{
			final long currentTime = System.currentTimeMillis()/1000;
			// 1. get the bluetooth rowID from BluetoothInfoTable
			Cursor infoRow = dbAdapter._database.query(true, "BluetoothInfoTable", 
					new String[]{ "rowid", "name" }, "address= ?", new String[]{ String.valueOf(address) }, null, null, null, null);
			infoRow.moveToFirst();
			
			if( infoRow.isAfterLast() == false ) {
				final int nameColumn = infoRow.getColumnIndex("name");
				String storedName = infoRow.getString(nameColumn);
				// The stored name changes only when the reported name is non-null and differs, so
				// a null name never erases a known one.
				if( (storedName == null && name != null) || ( storedName != null && name != null && 0 != storedName.compareTo( name ) ) )
				{
					ContentValues values = new ContentValues();
					values.put("address", address);
					values.put("name", name);
					dbAdapter._database.update("BluetoothInfoTable", 
							values, "rowid =" + infoRow.getInt(0), null);
				}
			}
			
			// For an unknown address, the device is inserted and then queried again so that column
			// 0 of the new cursor holds its rowid for the scan row.
			if( infoRow.isAfterLast() == true ) {
				DBUtil.insert(dbAdapter._database, "BluetoothInfoTable",
						new DBUtil.ContentValue[]{
					new DBUtil.ContentValue<String>( "address", address ),
					new DBUtil.ContentValue<String>( "name", name )
				});
				infoRow.close();				
				infoRow = dbAdapter._database.query(true, "BluetoothInfoTable", new String[]{ "rowid" }, "address= ?", new String[]{ String.valueOf(address) }, null, null, null, null);
				infoRow.moveToFirst();
			}
			
			// 2. add a row in the Bluetooth scan table
			DBUtil.insert(dbAdapter._database, "BluetoothScanTable",
					new DBUtil.ContentValue[]{
				new DBUtil.ContentValue<Integer>( "infoRow", infoRow.getInt(0) ),
				new DBUtil.ContentValue<Long>( "scanTimestamp", currentTime ),
				new DBUtil.ContentValue<Short>( "scanLevel", rssi ),
				new DBUtil.ContentValue<Long>( "scanTimestampTow", CommonUtils.GetTOW(currentTime)) });
			
			infoRow.close();
			
			privateLogger.debug(String.format("Bluetooth device handling done."));

			// This time becomes the nTimeStamp of results from BluetoothDevicesQueryImpl.
			dbAdapter.updateComponentTimestamp(COMPONENT_NAME, System.currentTimeMillis() / 1000);
		}
		
		/**
		 * Connection state of a Bluetooth device changed notification
		 * @param connectionState the new connection state
		 * @param address address of the device
		 */
		@Override
		public final void onConnectionStateChanged(ConnectionState connectionState, String address)
		{
			// True only for a new connection; that case inserts a row, and any other state updates
			// the row of the current connection.
			boolean newConnection = false;
			// Checks whether the connection state is connected
			if(connectionState == ConnectionState.CONNECTED)
			{
				// Only CONNECTED sets the address and start time; every other state reuses them,
				// so it updates the row of the last connected device.
				newConnection = true;
				lastAddress = address;
				connectionStartTime = System.currentTimeMillis()/1000;
			}
			
			// 1. get the bluetooth rowID from BluetoothInfoTable
			final Cursor infoRow = dbAdapter._database.query(true, "BluetoothInfoTable", 
					new String[]{ "rowid" }, "address= ?", new String[]{ String.valueOf(lastAddress) }, null, null, null, null);
			infoRow.moveToFirst();
			
			if( infoRow.isAfterLast() == false )
			{
				final ContentValues values = new ContentValues();
				values.put("infoRow", infoRow.getInt(0));
				// A new connection is stored with start equal to end, and later state changes move
				// connectionEnd forward; for example, connected at 100 and disconnected at 160
				// gives the row 100 to 160.
				values.put("connectionStart", connectionStartTime);

				final long currentTime = System.currentTimeMillis() / 1000;
				values.put("connectionEnd", currentTime);
				values.put("connectionStartTow", CommonUtils.GetTOW(connectionStartTime));
				values.put("connectionEndTow", CommonUtils.GetTOW(currentTime));
				// 2. add a new row or update the existing one in the bluetooth connection table
				try {
					if(newConnection == true)
					{
						dbAdapter._database.insert("BluetoothConnectionTable", null, values);
					}
					else
					{
						// infoRow together with connectionStart picks out the row inserted when
						// this connection began.
						dbAdapter._database.update("BluetoothConnectionTable", 
								values, 
								"infoRow =" + infoRow.getInt(0) + " AND " +
								"connectionStart" + 
									"= " + connectionStartTime, 
								null);
					}
				} catch( SQLiteException e) {
					privateLogger.error("Error in getting the Bluetooth connection table", e);
				}
				dbAdapter.updateComponentTimestamp(COMPONENT_NAME, System.currentTimeMillis() / 1000);
			}
			
			infoRow.close();
		}
	}
	
	private DenaliDBAdapter dbAdapter;
	
	private BluetoothEventHandler listener;

    private final DenaliContextEngineRecurringTask truncateTask = new DenaliContextEngineRecurringTask()
    {
    	@Override
    	public final boolean Run()
    	{
			// With now at 3,000,000 seconds and the default window of 2,592,000, rows before
			// 408,000 are deleted.
			final int windowSeconds = settings.get("logTimeWindow");

			//remove from db all values where scanTimestamp or connectionEnd < now - windowSeconds
			long timeStampSeconds = System.currentTimeMillis() / 1000;
			timeStampSeconds = timeStampSeconds - windowSeconds;
			dbAdapter._database.delete( "BluetoothScanTable",
					String.format("%s < %d", 
							"scanTimestamp", timeStampSeconds), null);
			// Connections are pruned by their end time, so a connection that began before the
			// cutoff but ended after it is kept.
			dbAdapter._database.delete( "BluetoothConnectionTable", 
					String.format("%s < %d",
							"connectionEnd", timeStampSeconds), null);
			
			return true;
		}
    }; 
}
