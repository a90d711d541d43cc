package com.qualcomm.denali.contextEngineService;

/**
 * Data logging task of the example plugin; it logs nothing.
 */
public class DataLoggerTask extends DenaliContextEngineRecurringTask {

	@Override
	public boolean Run() {
		// Always reports success; there is nothing here that can fail.
		return true;
	}
}
