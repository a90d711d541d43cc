package com.qualcomm.denali.cxsinterface;

/**
 * It is an interface for an applications query
 *
 */
public interface ApplicationsQueryInterface
{	
	/**
	 * nNumResults may be AllResults (-1); the meaning of sortOrder is set by the implementation.
	 */
	ApplicationsQueryResult GetTopApplicationsByTimeUsed(DenaliLocation location, DenaliTimeWindow timeWindow, int nNumResults, int sortOrder);
}
