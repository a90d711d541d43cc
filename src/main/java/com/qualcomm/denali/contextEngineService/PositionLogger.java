/*
 * Logs accepted location fixes to an app-private file and trims that file to a time window. init
 * fills the settings map and reads the first stored record to learn oldestFixTime, and start then
 * requests updates at the fix interval and schedules truncateTask. Each accepted fix is appended
 * as one serialized record, and observers are notified with msg_LocationFixReceived. truncateTask
 * rewrites the file through a ".tmp" copy that keeps only fixes inside the window, then notifies
 * msg_LocationFileFixPurged.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.Context;
import android.text.format.DateUtils;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.contextEngineService.dataAbstraction.Location;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationFactory;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationListener;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationManager;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;

public class PositionLogger extends Observable implements DenaliContextEnginePlugin {
	private static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(PositionLogger.class);
	interface LongSetting {
		public void setValue(long value);
		public long getValue();
	};
	
	private static Closeable openFile(Context context, String fileName, boolean read, boolean append) throws FileNotFoundException
	{
		if (read) {
			return context.openFileInput(fileName);
		}
		else {
			int mode;
			if (append) {
				mode = Context.MODE_APPEND;
			}
			else {
				mode = Context.MODE_PRIVATE;
			}
			return context.openFileOutput(fileName, mode);
		}
	}	
	
	public PositionLogger()
	{
		// Defaults to one fix every 30 minutes and a 30-day file window.
		this(DEFAULT_FIX_FREQUENCY, DEFAULT_FILE_TIME_WINDOW);
	}
	
	public PositionLogger(long fixFrequency, long timeWindowMS)
	{
		// Field initializers have already run, but started is false and oldestFixTime is -1, so
		// these calls store values without restarting updates or truncating anything.
		fixIntervalSetting.setValue(fixFrequency);
		fileTimeWindowSetting.setValue(timeWindowMS);
		// Truncation is scheduled once a day with a run time parameter of 0, both interpreted by
		// DenaliContextEngineRecurringTask.
		this.truncateTask._taskRunTimeParam = 0;
		this.truncateTask._taskRunIntervalMS = DateUtils.DAY_IN_MILLIS;
	}
	
	/**
	 * Destructor.
	 */
	@Override
	protected void finalize()
	{
		stop();
	}

	/**
	 * Starts requesting location updates with the current settings, and 
	 * notify listener while material changes occur.
	 */
	private void startLocationUpdates() 
	{
		locationManager.requestUpdates(locationListener, fixIntervalSetting.getValue());
	}
	
	/**
	 * Stops requesting location updates.
	 */
	private void stopLocationUpdates() 
	{
		locationManager.removeUpdates(locationListener);
	}
	
	@Override
	public void init(Context context, DenaliDBAdapter dbAdapter)
	{
		// start does nothing until locationManager is set, so init must come first.
		locationManager = LocationFactory.theLocationFactory().createLocationManager();
		this.context = context;
		settings.put("fixMS", fixIntervalSetting);
		settings.put("fileTimeWindow", fileTimeWindowSetting);
		settings.put("fixPadMS", this.fixPadSetting);
		settings.put("LogTruncateRunTimeMS", this.truncateRunTimeSetting);
		settings.put("LogTruncateIntervalMS", this.truncateIntervalSetting);
		// Records are appended as fixes arrive, so the first record is taken as the oldest fix; an
		// empty or missing log leaves oldestFixTime at -1.
		PositionLogReader.PositionLocationFromFile pfile = PositionLogReader.getLocations(this.context);
		if (pfile.hasNext()) {
			PositionLocation loc = pfile.next();
			oldestFixTime = loc.location().getTime();
		}
		pfile.close();
	}

	@Override
	public void start() {
		// The started flag keeps a second start from registering the listener or scheduling the
		// task twice.
		if (started == false && locationManager != null) {
			privateLogger.debug("Starting");
			startLocationUpdates();
			// Runs one truncation pass immediately so that a log already past its window is
			// trimmed at startup, before the recurring schedule begins.
			truncateTask.Run();
			truncateTask.Start();
			started = true;
		}
	}
	
	@Override
	public void stop()
	{
		if (started == true && locationManager != null) {
			stopLocationUpdates();
			truncateTask.Stop();
			started = false;
		}
	}

	public void purge() {
		try {
			// Opening the log in MODE_PRIVATE and closing it at once leaves an empty file.
			FileOutputStream output = (FileOutputStream) PositionLogger.openFile(context, PositionLogger.POSITION_LOG_FILE_PATH, false, false);
			output.close();
			privateLogger.debug( "Deleted position logs");
		} catch (FileNotFoundException e) {
			privateLogger.error( "Error file not found",e);
		} catch (IOException e) {
			privateLogger.error( "File I/O error",e);
		}
		
	}

	@Override
	public void setConfig(String[][] params)
	{
		privateLogger.debug("setConfig()");
		// Each row is {name, value}, with name one of the keys put in init.
		for(int i = 0, len = params.length; i < len; ++i) {
			// Each row is {name, value}; for example {"fixMS", "60000"} sets a one-minute fix
			// interval. An unknown name yields a null setting and a NullPointerException, and a
			// non-numeric value throws NumberFormatException.
			LongSetting setting = settings.get(params[i][0].trim());
			setting.setValue(Long.valueOf(params[i][1].trim()));
		}
	}

	
	/****         **********************************
	  CONSTANTS                                                                   
	    *****     **********************************
	**********************************************************************
	  ---------- **********************************
	  Public                                                               
	************************************************************************
	*/
	public static final String POSITION_LOG_FILE_PATH = "vupositionlog";
	
	//Defaults if no configuration is sent via CXS
	private static final long DEFAULT_FIX_FREQUENCY = 30*DateUtils.MINUTE_IN_MILLIS;
	private static final long DEFAULT_FILE_TIME_WINDOW = 30*DateUtils.DAY_IN_MILLIS;
											
	public static final String msg_LocationFixReceived = "LocationFixReceived";
	public static final String msg_LocationFileFixPurged = "LocationFileFixPurged";
	
	/****                 **********************************
	  ---------- **********************************************
	  INTERNALS													  
	  --------- **********************************************
	  **********************************************************************
	  ---------- **********************************
	  Private                                                                      
	 **************************** ********************************************
	*/
	private boolean started = false;
	
	/**
	 * Fix timestamps in milliseconds, where -1 means no fix is known yet.
	 */
	private long oldestFixTime = -1;
	private long lastFixTime = -1;
	
	/**
	 * Trims the log only when the oldest fix is older than now minus the window; with a 30-day
	 * window, a file whose first fix is 31 days old is rewritten. Surviving records go to a ".tmp"
	 * file, oldestFixTime becomes the time of the first kept record, and the temp file is then
	 * copied over the log. Returns true in every case, including I/O failure.
	 */
	private final DenaliContextEngineRecurringTask truncateTask = new DenaliContextEngineRecurringTask() {
		@Override
		public final boolean Run() {
			/*****************
			 * This automatically cuts off fixes older than fileTimeWindowSetting.getValue(). In this process,  
			 * we keep fixes after (System.currentTimeMillis() - fileTimeWindowSetting.getValue()).
			 */
			final long keepTime = System.currentTimeMillis() - fileTimeWindowSetting.getValue();
			if (oldestFixTime > 0 && oldestFixTime < keepTime) {
				try {
					final FileOutputStream output = (FileOutputStream)openFile(context, PositionLogger.POSITION_LOG_FILE_PATH+".tmp", false, false);
					final DataOutputStream dataOutput = new DataOutputStream(new BufferedOutputStream(output));
					PositionLogReader.PositionLocationFromFile pfile = PositionLogReader.getLocations(context);
					// Reset before the scan, so that if no record survives, oldestFixTime stays -1
					// and the next accepted fix sets it again.
					oldestFixTime = -1;
					while (pfile.hasNext()) {
						PositionLocation old = pfile.next();
						if (old.location().getTime() >= keepTime) {
							if (oldestFixTime == -1) {
								oldestFixTime = old.location().getTime();
							}
							final LocationSerialHelper helper = new LocationSerialHelper(old);
							helper.writeData(dataOutput);
						}
					}
					pfile.close();
					dataOutput.flush();
					dataOutput.close();

					// The temp file is copied over the log, which is opened in MODE_PRIVATE and so
					// replaced, and only then is the temp file deleted.
					PositionLogger.copyFile(context, PositionLogger.POSITION_LOG_FILE_PATH+".tmp", PositionLogger.POSITION_LOG_FILE_PATH);
					context.deleteFile(PositionLogger.POSITION_LOG_FILE_PATH+".tmp");
					//We've done something to this object, tell the world
					PositionLogger.this.setChanged();
					PositionLogger.this.notifyObservers(PositionLogger.msg_LocationFileFixPurged);
				} catch (FileNotFoundException e) {
					privateLogger.error( "File not found",e);
				} catch (IOException e) {
					privateLogger.error( "File I/O error",e);
				}
			}
			return true;
		}
	};
	
	// PositionLogger's settings.
	private final LongSetting fixIntervalSetting = new LongSetting() {
		private long		value = DEFAULT_FIX_FREQUENCY;
		@Override
		public final long getValue() {
			return value;
		}
		
		@Override
		public final void setValue(long newValue) {
			//
			// If we are already running, make sure we restart the 
			// location observer.
			//
			if (value != newValue) {
				// A new interval only reaches the location manager through a new request, so
				// updates are removed and re-requested while running.
				value = newValue;
				if (started == true) {
					stopLocationUpdates();
					startLocationUpdates();
				}
			}
		}
	};
	
	private final LongSetting fileTimeWindowSetting = new LongSetting() {
		private long		value = DEFAULT_FILE_TIME_WINDOW;
		@Override
		public final long getValue() {
			return value;
		}
		
		@Override
		public final void setValue(long newValue) {
			if (value != newValue) {
				// Running the truncation at once means that shrinking the window, for example from
				// 30 to 7 days, drops the older fixes right away.
				value = newValue;	
				//Force a check of the stored data and refresh it if needed
				truncateTask.Run();
			}
		}
	};
	/**
	 * Read only by the listener when it checks for early fixes, so changing it needs no restart.
	 */
	private final LongSetting fixPadSetting = new FixPadSetting();
	private final LongSetting truncateRunTimeSetting = new LongSetting() {
		@Override
		public final long getValue() {
			return truncateTask._taskRunTimeParam;
		}
		
		@Override
		public final void setValue(long newValue) {
			if (truncateTask._taskRunTimeParam != newValue) {
				// The run time parameter lives on truncateTask itself, and the timer is restarted
				// only while started.
				truncateTask._taskRunTimeParam = newValue;
				//The values have changed, so adjust the timer
				//by stopping it and restarting it.
				if (started == true) {
					truncateTask.Stop();
					truncateTask.Start();
				}
			}
		}
	};
	private final LongSetting truncateIntervalSetting = new LongSetting() {
		@Override
		public final long getValue() {
			return truncateTask._taskRunIntervalMS;
		}
		
		@Override
		public final void setValue(long newValue) {
			if (truncateTask._taskRunIntervalMS != newValue) {
				truncateTask._taskRunIntervalMS = newValue;
				if (started == true) {
					truncateTask.Stop();
					truncateTask.Start();
				}				
			}
		}
	};
	
	/**
	 * Filled in init with the setting names setConfig accepts.
	 */
	private final Map<String, LongSetting> settings = new HashMap<String, LongSetting>();


	private Context context;
	
	//Listen for locations
    private final LocationListener locationListener = new LocationListener() {
    	@Override
    	public final void onLocationChanged(Location location) 
    	{
    		// Drops a fix that comes earlier than the interval minus the pad after the previous
    		// fix. With lastFixTime 1,000,000, an interval of 1,800,000 and a pad of 180,000,
    		// lastFix is 2,620,000, so any fix stamped before that is dropped.
    		if (lastFixTime > 0) {
    			//Make sure the attempted logged fix occurs after
    			//the expected fix.
    			final long lastFix = lastFixTime + (fixIntervalSetting.getValue()-fixPadSetting.getValue());
    			if (lastFix > location.getTime()) {
        			privateLogger.debug("Dropping fix - occurred too soon");
    				return;
    			}
    		}
    		// Only accepted fixes move lastFixTime, so dropped fixes do not push the next allowed
    		// time forward.
    		lastFixTime = location.getTime();
    		
    		//Update the oldest fixtime if first fix
    		if (oldestFixTime == -1) {
    			oldestFixTime = location.getTime();
    		}
    		final PositionLocation position = new PositionLocation(location);
    		// A null Locale applies no localization, so numbers are always written with a plain
    		// decimal point.
    		privateLogger.info(String.format((Locale) null, 
    				"Location changed: %s,%d,%f,%f,%f,%f,%f", 
    				location.getProvider(),
    				location.getTime(), 
    				location.getLatitude(), 
    				location.getLongitude(), 
    				location.getAccuracy(),
    				location.getBearing(),
    				location.getSpeed()));
    		try {
	    		final LocationSerialHelper hSerial = new LocationSerialHelper(position);
	    		// The file is opened in append mode for each fix, adding one serialized record,
	    		// and closed right after the write.
	    		final BufferedOutputStream output = new BufferedOutputStream(( FileOutputStream)PositionLogger.openFile(context, PositionLogger.POSITION_LOG_FILE_PATH, false, true));
	    		final DataOutputStream dataOutput = new DataOutputStream(output);
	    		hSerial.writeData(dataOutput);
	    		dataOutput.flush();
	    		dataOutput.close();
			} catch (IOException e) {
				privateLogger.error( "File I/O error",e);
			}
    			
    		//
    		// A change has occurred that might be worth notifying
    		//
    		PositionLogger.this.setChanged();
    		// Observers are notified even when the write above failed.
    		PositionLogger.this.notifyObservers(PositionLogger.msg_LocationFixReceived);
    	}
    };
    
    // Source of location updates.
    private LocationManager locationManager;
	
	@SuppressWarnings("unused")
	@Override
	public long process()
	{
		return truncateTask.ProcessTask();

	}
	
	/**
	 * Copies the whole source file over the destination with FileChannel.transferTo. The
	 * destination is opened in MODE_PRIVATE and so replaced, and both channels are closed in
	 * finally.
	 */
	public static void copyFile(Context context, String sourcePath, String destinationPath) throws IOException {
		  FileChannel fcin = ((FileInputStream)openFile(context, sourcePath, true, false)).getChannel();
		  FileChannel fcout = ((FileOutputStream)openFile(context, destinationPath, false, false)).getChannel();
		  try {
		    long size = fcin.size();
		    fcin.transferTo(0, size, fcout);
		  }
		  catch (IOException e) {
		    throw e;
		  }
		  finally {
		    if (fcin != null)
			fcin.close();
		    if (fcout != null)
			fcout.close();
		  }
	}


}
