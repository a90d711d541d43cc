/*
 * Example plugin that drives two periodic tasks, a DataLoggerTask and a ComputeTask, from
 * name/value settings kept in one ContentValues. init must run first: it stores default intervals,
 * run times and retry delays, records the component version and creates both tasks, which start,
 * stop, setConfig and process all use. start copies the current settings into each task before
 * starting it, setConfig overwrites settings and restarts both tasks only when either is running,
 * and process reports the smaller of the two tasks' ProcessTask results.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;
import android.content.Context;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

public class ExamplePluginImpl implements DenaliContextEnginePlugin {

	public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(ExamplePluginImpl.class);

	/**
	 * Name of this component
	 */
	private final String className = this.getClass().toString();

	private DenaliDBAdapter dbAdapter;
	private final ContentValues config = new ContentValues();

	private DataLoggerTask dataLoggerTask;
	/**
	 * Keys must match the names passed to setConfig exactly, after trimming.
	 */
	private static final String DATALOGGER_PARAM_DATALOGGER_INTERVAL_MS = "dataLoggerIntervalMS";
	private static final String DATALOGGER_PARAM_DATALOGGER_RUNTIME = "dataLoggerRunTime";
	private static final String DATALOGGER_PARAM_DATALOGGER_RETRY_INTERVAL_MS = "dataLoggereRetryIntervalMS";

	private ComputeTask computeTask;
	private static final String COMPUTE_PARAM_COMPUTE_INTERVAL_MS = "computeIntervalMS";
	private static final String COMPUTE_PARAM_COMPUTE_RUNTIME = "computeRunTime";
	private static final String COMPUTE_PARAM_COMPUTE_RETRY_INTERVAL_MS = "computeRetryIntervalMS";

	@Override
	public void start() {
		privateLogger.debug("start()");

		// getAsInteger returns the Integers stored by init as they are and parses the strings
		// stored by setConfig; a value it cannot convert comes back as null.
		dataLoggerTask._taskRunIntervalMS = config
				.getAsInteger(DATALOGGER_PARAM_DATALOGGER_INTERVAL_MS);
		dataLoggerTask._taskRunTimeParam = config
				.getAsInteger(DATALOGGER_PARAM_DATALOGGER_RUNTIME);
		dataLoggerTask._taskRetryDelayMS = config
				.getAsInteger(DATALOGGER_PARAM_DATALOGGER_RETRY_INTERVAL_MS);
		dataLoggerTask.Start();

		computeTask._taskRunIntervalMS = config
				.getAsInteger(COMPUTE_PARAM_COMPUTE_INTERVAL_MS);
		computeTask._taskRunTimeParam = config
				.getAsInteger(COMPUTE_PARAM_COMPUTE_RUNTIME);
		computeTask._taskRetryDelayMS = config
				.getAsInteger(COMPUTE_PARAM_COMPUTE_RETRY_INTERVAL_MS);
		computeTask.Start();
	}

	@Override
	public void stop() {
		privateLogger.debug("stop()");

		dataLoggerTask.Stop();
		computeTask.Stop();
	}

	/**
	 * Stores the given name/value pairs in the configuration and restarts
	 * the tasks if either of them is running.
	 */
	@Override
	public void setConfig(String[][] parameters) {
		privateLogger.debug("setConfig()");

		// Each entry must have at least two elements; a name that start does not read is stored
		// and then ignored.
		for (String[] parameter : parameters) {
			config.put(parameter[0].trim(), parameter[1].trim());
		}

		// Restarts only when a task is already running, so that the new values apply. Stopped
		// tasks are left stopped.
		if (dataLoggerTask.isRunning() || computeTask.isRunning()) {
			privateLogger.debug("Restarting plugin ...");
			// Both tasks are stopped and then both started, so a task that was stopped runs too
			// afterwards: with only the data logger running, both are running after this.
			computeTask.Stop();
			dataLoggerTask.Stop();

			start();
		}
	}

	@Override
	public void init(final Context applicationContext,
			final DenaliDBAdapter dbAdapter) {

		privateLogger.debug("init()");

		// Defaults: 1800000 ms is 30 minutes between data logger runs, 120000 ms is a 2-minute
		// retry delay.
		config.put(DATALOGGER_PARAM_DATALOGGER_INTERVAL_MS, 1800000);
		config.put(DATALOGGER_PARAM_DATALOGGER_RUNTIME, 0);
		config.put(DATALOGGER_PARAM_DATALOGGER_RETRY_INTERVAL_MS, 120000);

		// 86400000 ms is 24 hours between compute runs.
		config.put(COMPUTE_PARAM_COMPUTE_INTERVAL_MS, 86400000);
		config.put(COMPUTE_PARAM_COMPUTE_RUNTIME, 0);
		config.put(COMPUTE_PARAM_COMPUTE_RETRY_INTERVAL_MS, 120000);

		this.dbAdapter = dbAdapter;
		// className comes from getClass().toString(), so the key stored in DataLoggerInfoTable is
		// "class " followed by the full class name.
		this.dbAdapter.recordComponentVersion(className, "1.0.0a1");
		dataLoggerTask = new DataLoggerTask();
		computeTask = new ComputeTask();
	}

	@Override
	public long process() {
		// Returns the smaller of the two values: 5000 and 60000 give 5000.
		return Math.min(dataLoggerTask.ProcessTask(),
				computeTask.ProcessTask());
	}

}
