package com.qualcomm.denali.cxsinterface;

/**
 * It is an interface for a browser history query
 *
 */
public interface AndroidBrowserHistoryQueryInterface
{
	/**
	 * nNumResults may be AllResults (-1) to ask for every record.
	 */
	AndroidBrowserHistoryQueryResult GetTopURLsByTimesVisited(DenaliLocation location, DenaliTimeWindow timeWindow, int nNumResults);
}
