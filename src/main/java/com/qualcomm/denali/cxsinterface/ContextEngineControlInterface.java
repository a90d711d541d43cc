/*
 * Declares one call that reinitializes the context engine and returns an int.
 */
package com.qualcomm.denali.cxsinterface;

public interface ContextEngineControlInterface
{
	int Reinitialize();
}
