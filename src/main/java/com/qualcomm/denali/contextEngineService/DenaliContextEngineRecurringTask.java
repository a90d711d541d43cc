package com.qualcomm.denali.contextEngineService;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

import java.util.Date;

/**
 * Base class to be used for implementing service internal tasks.
 *
 * In order to use, subclass this, implement the Run() method, and configure the parameters.
 * When the implemented class' Start() method is called, it schedules itself for its run time.
 */
public class DenaliContextEngineRecurringTask
{
    /**
     * The logger is shared by every instance and subclass.
     */
    public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(DenaliContextEngineRecurringTask.class);
    
	/**
	 * Time param (in ms after midnight) for the task to run, or -1 if the task should run immediately after start and then once per period 
	 */
	public long _taskRunTimeParam = 0;
	
	/**
	 * Time interval (in ms) to schedule task to run once its first window is hit.
	 */
	public long _taskRunIntervalMS = 1 * 24 * 60 * 60 * 1000; //one day
	
	/**
	 * Time delay (in ms) for re-run if initial run fails
	 */
	public long _taskRetryDelayMS = 2 * 60 * 60 * 1000; //2 hours
	
	/**
	 * -1 means not running; isRunning() tests for a value of 0 or more.
	 */
	private long nextRunTime = -1;
	
	public DenaliContextEngineRecurringTask() 
	{	
	}
	
	/**
	 * perform task needs to be overridden and implemented
	 * returns true if the task has completed successfully
	 */
	public boolean Run()
	{
	    // The base Run() returns true, so a subclass that does not override it is still
	    // rescheduled a full interval later.
	    privateLogger.error("Generic Run() called.  Did you forget to override Run() in your implementation?");
		return true;
	}
	
	/**
	 * Schedules the first run of the task.
	 */
	public void Start()
	{
        if (this.isRunning())
        {
            privateLogger.warn("Start() called on already running task.");
            return;
        }
	    
        privateLogger.debug("Start()");
        
		// -1 as the time param means run right away: 0 is already in the past, so the first
		// ProcessTask() runs the task.
		if (-1 == _taskRunTimeParam)
		{
			nextRunTime = 0;
			privateLogger.debug("First scheduled run: immediately");
		}
		else
		{
			long currentTime = System.currentTimeMillis();
			
			// round off the provided next time parameter
			Date date = new Date(currentTime);
			// Uses local midnight; milliseconds are not cleared, so up to 999 ms of the current
			// second stay in the value.
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);
			
			nextRunTime = date.getTime() + _taskRunTimeParam;
	
			// Steps forward by the interval until the time is not in the past. For example, a
			// 02:00 param at 10:00 with a one-day interval gives 02:00 tomorrow.
			while (nextRunTime < currentTime)
				nextRunTime += _taskRunIntervalMS;
			
			Date nextRunDate = new Date(this.nextRunTime);
			privateLogger.debug("First scheduled run: " + nextRunDate.toGMTString() + " (" + nextRunTime + "ms unix time)");
		}
	}
	
	/**
	 * Process task.  
	 */
	public long ProcessTask()
	{
        // Runs only once the scheduled time has passed; otherwise it just reports the current
        // schedule.
        if (System.currentTimeMillis() > nextRunTime)
        {
            if (this.Run())
            {
                privateLogger.debug("Run successful.");
                // The next run is measured from when this run finishes, not from the grid set up
                // in Start(), so the run time drifts later.
                nextRunTime = System.currentTimeMillis() + _taskRunIntervalMS; //Schedule the next run
            }
            else
            {
                privateLogger.warn("Run did not complete.  Retry!");
                nextRunTime = System.currentTimeMillis() + _taskRetryDelayMS; //Attempt a retry
            }
        }
		Date nextRunDate = new Date(this.nextRunTime);
		privateLogger.debug("Next scheduled run: " + nextRunDate.toGMTString() + " (" + nextRunTime + "MS unix time)");
		
		// The next run time in epoch ms, which the caller can use to schedule its next wakeup.
		return nextRunTime;
	}
	
	/**
	 * Stops the task from being scheduled.
	 */
	public void Stop()
	{
        if (!this.isRunning())
        {
            privateLogger.warn("Stop() called on already stopped task.");
            return;
        }

        privateLogger.debug("Stop()");
        
        // Setting -1 makes isRunning() false; a later Start() works out a fresh first run.
        nextRunTime = -1;
	}
	
	public boolean isRunning()
	{
	    return (nextRunTime >= 0);
	}
}
