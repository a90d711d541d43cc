package com.qualcomm.denali.cxsinterface;

/**
 * Simple helper class for defining various key, string, integer and numerical constants required by the ContextEngineInterface and all of its derived interfaces.
 */
public class DenaliContextEngineServiceConstants
{
	//Constants for specifying time windows and locations
	static public final DenaliTimeWindow AnyTimeWindow = new DenaliTimeWindow(0,0,0,0); //0,0,0,0 always means "any time"
	/**
	 * 360 is outside every valid latitude and longitude, so this pair works as the "any location"
	 * sentinel and DenaliLocation.toString prints it as "Any".
	 */
	static public final DenaliLocation AnyPOI = new DenaliLocation(360.0, 360.0);
	
	//Constant indicating how many results should be returned
	static public final int AllResults = -1;
	
	//Constants indicating contact id and charging states
	static public final int AnyContactId = 0;
	static public final int PluggedInChargingState = 1;
	static public final int OnBatteryChargingState = 2;
	/**
	 * Charging states are bit flags, so the combined value is 1|2 = 3.
	 */
	static public final int AnyChargingState = PluggedInChargingState | OnBatteryChargingState;
	
	//Constants indicating call and message types
	static public final int IncomingCallType = 1;
	static public final int OutgoingCallType = 2;
	static public final int MissedCallType = 4;
	/**
	 * Call type flags occupy bits 1, 2 and 4, giving 7 for any call.
	 */
	static public final int AnyCallType = IncomingCallType | OutgoingCallType | MissedCallType;
	/**
	 * Message flags start at 8 so they never overlap the call type bits; AnyMessageType is 8|16 =
	 * 24.
	 */
	static public final int ReceivedMessageType = 8;
	static public final int SentMessageType = 16;
	static public final int AnyMessageType = ReceivedMessageType | SentMessageType;
	
	//Result status codes.
	static public final int OK = 0;
	static public final int Failed = 1;
	static public final int NoSuchElement = 2;
	static public final int QueryError = 3;
	static public final int DatabaseError = 4;
}
