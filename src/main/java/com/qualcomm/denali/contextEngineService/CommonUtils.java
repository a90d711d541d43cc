package com.qualcomm.denali.contextEngineService;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.ContactsContract;

import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.denali.cxsinterface.DenaliTimeWindow;

public class CommonUtils {

	public static final int SECONDS_PER_MIN = 60;
	public static final int SECONDS_PER_HOUR = SECONDS_PER_MIN * 60;
	public static final int SECONDS_PER_DAY = SECONDS_PER_HOUR * 24;
	public static final int SECONDS_PER_WEEK = SECONDS_PER_DAY * 7;

	/**
	 *  Formats for WHERE clauses that match a column against a range.
	 */
	public static final String StartEndDBIsInRangeQueryFormat = "(%s>=%d AND %s<=%d)"; 
	/**
	 * The OR forms handle ranges that wrap past the week end, where start is greater than end.
	 */
	public static final String EndStartDBIsInRangeQueryFormat = "(%s>=%d OR %s<=%d)";
	public static final String StartEndRangeIsInDBQueryFormat ="(%s>=%s AND %s<=%s)";
	public static final String EndStartRangeIsInDBQueryFormat ="(%s>=%s OR %s<=%s)";
	
	public static class ContactIdentifier {
		public long nContactId = -1;
		public String lookupKey = "";
	};

	public static ContactIdentifier ContactIdentiferByPhoneNumber(Context context, String strPhoneNumber)
	{
		ContactIdentifier oIdentifier = new ContactIdentifier();	
		ContentResolver contentResolver = context.getContentResolver();
		
		Cursor contactResponseCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, 
				new String[] {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.LOOKUP_KEY, ContactsContract.CommonDataKinds.Phone.NUMBER}, 
				ContactsContract.Data.MIMETYPE +"='"+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE+"'",
				null, 
				null);
		
		// Returns the first matching contact; with no match the id stays -1 and the key empty.
		try
		{
			if (contactResponseCursor.moveToFirst())
			{
				do
				{
					String strValidatePhone = contactResponseCursor.getString(2);
					if (PhoneNumberMatch(strPhoneNumber, strValidatePhone))
					{
						oIdentifier.nContactId = contactResponseCursor.getInt(0);
						oIdentifier.lookupKey = contactResponseCursor.getString(1);
						break;
					}
				}while (contactResponseCursor.moveToNext());
			}
		}
		finally
		{
			contactResponseCursor.close();
		}
		
		return oIdentifier;
	}
	
	public static boolean PhoneNumberMatch(String strPhone1, String strPhone2)
	{
		String strCleanPhone1 = CleanPhoneNumber(strPhone1);
		String strCleanPhone2 = CleanPhoneNumber(strPhone2);
		
		// Numbers must have the same digit count after cleaning, so a number with a country prefix
		// does not match one without.
		if (strCleanPhone1.length()==strCleanPhone2.length()) {
		
			return strCleanPhone1.equalsIgnoreCase(strCleanPhone2);
		}
		else {
			return false;
		}
	}
	
	public static String CleanPhoneNumber(String strDirtyPhone)
	{
		char[] achPhoneNumberChars = strDirtyPhone.toCharArray();
		char[] achCleanPhoneNumbers = new char[achPhoneNumberChars.length];

		int nCurrentClean = 0;
		for(int i = 0; i < achPhoneNumberChars.length; ++i)
		{	
			if (Character.isDigit(achPhoneNumberChars[i]))
			{
				achCleanPhoneNumbers[nCurrentClean] = achPhoneNumberChars[i];
				nCurrentClean++;
			}
		}
		
		return new String(achCleanPhoneNumbers).trim();
	}	
	
	
	public static boolean DenaliTimeWindowToSeconds(DenaliTimeWindow oTimeWindow, long[] anRet) throws IllegalArgumentException{
		
		boolean bRet = false;
		
		// The result array is required; a bad array throws, while an invalid window just returns
		// false.
		if (null == anRet || anRet.length < 2)
		{
			throw new IllegalArgumentException();
		}
		
		if (null != oTimeWindow && oTimeWindow.nResolution > 0
			&& oTimeWindow.nResolution <= SECONDS_PER_WEEK 
			&& oTimeWindow.nTimeOfDay >= 0
			&& oTimeWindow.nWindowLength >= 0
			&& oTimeWindow.nDayOfWeek >= 0)
		{
			// nResolution is slots per day; e.g. 96 gives 900-second slots, so time of day 4 is
			// 3600 s.
			int nResolutionInSeconds = SECONDS_PER_DAY / oTimeWindow.nResolution;
			// Start is an offset within the week; e.g. day 1, slot 4 at resolution 96 gives 86400
			// + 3600 = 90000.
			anRet[0] = ((oTimeWindow.nDayOfWeek * SECONDS_PER_DAY) + (oTimeWindow.nTimeOfDay * nResolutionInSeconds)) % SECONDS_PER_WEEK;
			anRet[1]= anRet[0] + (oTimeWindow.nWindowLength * (SECONDS_PER_DAY / oTimeWindow.nResolution));
			
			// End is wrapped too, so anRet[1] < anRet[0] marks a window that crosses the week
			// boundary.
			if(anRet[1] >= (SECONDS_PER_WEEK))
			{
				//time range runs past the end of the week
				if((anRet[1] - anRet[0]) >= (SECONDS_PER_WEEK))
				{
					//time range spans one week or more
					//then range is entire week anything that overlaps a second is consider part of the same window
					if(0 == anRet[0])
					{
						//don't let the unneeded rollover occur on convertion
						anRet[1] = SECONDS_PER_WEEK - 1;
					}
					else
					{
						//rollover to one second before the start of this window
						anRet[1] = (anRet[0] - 1);
					}
				}
				else
				{
					//normal wrapping - simple modulo
					anRet[1] -= SECONDS_PER_WEEK;
				}
			}
			
			bRet = true;
		}
		
		return bRet;
	}
	
	public static long GetTOW(long nTime)
	{
		//Seconds since Sunday 00:00 UTC; the Unix epoch fell on a Thursday,
		//so shift by four days
		long nShiftedTime = (nTime + (SECONDS_PER_DAY * 4)); 

		return (nShiftedTime % SECONDS_PER_WEEK);
	}
	
	/**
	 * returns a string of SQLExpressions that can be or'd togther to check for all possible overlaps
	 * 
	 * @param column_names - {startTime, endTime}
	 * @param times = {startTime, endTime}
	 * @return the combined WHERE clause
	 */
	public static String GetRangeQueryString(String[] column_names, Object[] times) throws IllegalArgumentException{
		
		if(null == column_names || column_names.length < 2 || null == times || times.length < 2)
		{
			throw new IllegalArgumentException();
		}	
		
		// Overlap is tested four ways: either column inside the range, or either time inside the
		// column span.
		return "(" + GetQueryStringRangeIsInDB(times, column_names[0])
		 + " OR " + GetQueryStringRangeIsInDB(times, column_names[1])
		 + " OR " + GetQueryStringRangeIsInDB(column_names, times[0])
		 + " OR " + GetQueryStringRangeIsInDB(column_names, times[1])
		 + ")";
	}
	
	public static String GetQueryStringDBIsInRange(String strDBColumnName, long[] anRange) throws IllegalArgumentException
	{
		if (null == strDBColumnName || null == anRange || anRange.length < 2)
		{
			throw new IllegalArgumentException();
		}	
		
		String strFormat = "(%s>=%d AND %s<=%d)";
		//if end time is less than start time, then we cross weeks
		if (anRange[0] > anRange[1])
		{
			strFormat = "(%s>=%d OR %s<=%d)";
		}
		
		return String.format(strFormat, strDBColumnName, anRange[0], strDBColumnName, anRange[1]);
	}
	
	
	/**
	 * 
	 * @param range = {startTime, endTime}
	 * @param column - the db column to check against
	 * @return - the query string for this time window
	 */
	public static String GetQueryStringRangeIsInDB(Object[] range, Object column) throws IllegalArgumentException{
		
		if (null == range || range.length < 2)
		{
			throw new IllegalArgumentException();
		}		

		// Column names or numbers are inserted as raw SQL text; the first clause handles a wrapped
		// range, the second a normal one.
		String queryPreamble = String.format("((%s > %s AND (", range[0], range[1]);
		
		String queryPostamble = String.format(EndStartRangeIsInDBQueryFormat, column, range[0], column, range[1]) + ")) OR "; 
		queryPostamble += String.format(StartEndRangeIsInDBQueryFormat,column,range[0],column, range[1]);
		queryPostamble +=  ")";
		
		return queryPreamble + queryPostamble;
	}

	public static int POIToClusterId(DenaliDBAdapter dbAdapter, DenaliLocation oLocation)
	{
		int nClusterId = -1;

		Cursor matchingClusterCursor = null;
		try
		{
			// A location matches when it lies inside a cluster's bounds; the null locale keeps the
			// decimal point, not a comma, in the numbers.
			matchingClusterCursor = dbAdapter._database.query(
					"VUInferenceEngineClusters",
					null,
					String.format(null, "%s>=%f AND %s<=%f AND %s>=%f AND %s<=%f", new Object[] {"right", oLocation.dLongitude, "left", oLocation.dLongitude, "top", oLocation.dLatitude, "bottom", oLocation.dLatitude}),
					null,
					null,
					null,
					null
					);
		
			// Only the first matching cluster is used when bounds overlap.
			if (matchingClusterCursor.moveToFirst())
				nClusterId = matchingClusterCursor.getInt( matchingClusterCursor.getColumnIndex("clusterId"));
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
		}
		finally
		{
			//if we opened the cursor, then close it
			if (matchingClusterCursor != null)
			{
				matchingClusterCursor.close();
			}
		}
		return nClusterId;
	}
}
