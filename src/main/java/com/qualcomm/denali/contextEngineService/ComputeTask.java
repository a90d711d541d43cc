package com.qualcomm.denali.contextEngineService;

/**
 * Compute task of the example plugin; it computes nothing.
 */
public class ComputeTask extends DenaliContextEngineRecurringTask {

	@Override
	public boolean Run() {
		// Always reports success; there is nothing here that can fail.
		return true;
	}
}
