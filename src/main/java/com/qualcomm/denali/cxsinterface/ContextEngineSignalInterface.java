/*
 * Declares one callback that signals a context engine update.
 */
package com.qualcomm.denali.cxsinterface;

public interface ContextEngineSignalInterface
{
	void ContextEngineUpdate();
}
