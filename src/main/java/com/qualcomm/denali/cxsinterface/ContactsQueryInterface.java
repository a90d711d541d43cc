/*
 * Declares queries that rank contacts by calls, messages or both, each scoped by location and time
 * window and limited by nNumResults.
 */
package com.qualcomm.denali.cxsinterface;

/**
 * It is an interface for a contacts query
 *
 */
public interface ContactsQueryInterface
{
	ContactsQueryResult GetTopContactsByNumberOfCalls(int nCallType, DenaliLocation location, DenaliTimeWindow timeWindow, int nNumResults);
	ContactsQueryResult GetTopContactsByNumberOfMessages(int nMessageType, DenaliLocation location, DenaliTimeWindow timeWindow, int nNumResults);
	ContactsQueryResult GetTopContactsByNumberOfInteractions(DenaliLocation location, DenaliTimeWindow timeWindow, int nNumResults);
}
