/*
 * Declares rankings of phone numbers by calls, messages or both, scoped by location and time
 * window, returned in ContactsQueryResult form.
 */
package com.qualcomm.denali.cxsinterface;

/**
 * It is an interface for a phone numbers query
 *
 */
public interface PhoneNumbersQueryInterface
{
	ContactsQueryResult GetTopPhoneNumbersByNumberOfCalls(int nCallType, DenaliLocation location, DenaliTimeWindow timeWindow, int nNumResults);
	ContactsQueryResult GetTopPhoneNumbersByNumberOfMessages(int nMessageType, DenaliLocation location, DenaliTimeWindow timeWindow, int nNumResults);
	ContactsQueryResult GetTopPhoneNumbersByNumberOfInteractions(DenaliLocation location, DenaliTimeWindow timeWindow, int nNumResults);
}
