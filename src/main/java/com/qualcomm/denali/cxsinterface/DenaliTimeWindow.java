package com.qualcomm.denali.cxsinterface;

/**
 * Time window data structure for time-specific queries.
 */
public class DenaliTimeWindow {
	public  int nDayOfWeek;
	public  int nTimeOfDay;
	public  int nWindowLength;
	public  int nResolution;


	/**
	 * Represents a blocks of time qualified by properties.
	 * 
	 * @param nDayOfWeek
	 *          Discretized day of week,  i.e. 0 (Sunday) thru 6 (Saturday)
	 * @param nTimeOfDay
	 *          Discretized time of day, measured in time units
	 * @param nWindowLength
	 *          Length of the window measured as a number of discretized
	 *          time units 
	 * @param nResolution
	 *          Discretization factor: the number of time units per day,
	 *          i.e. one time unit lasts 24 / nResolution hours.
	 */
	public DenaliTimeWindow(int nDayOfWeek, int nTimeOfDay, int nWindowLength, int nResolution) {
		super();
		this.nDayOfWeek = nDayOfWeek;
		this.nTimeOfDay = nTimeOfDay;
		this.nWindowLength = nWindowLength;
		this.nResolution = nResolution;
	}

	public String toString() {
		String str;
		String dow[] = new String[] {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
		// An all-zero window is the "any time" sentinel; it must be checked first because the
		// formatting below divides by nResolution.
		if (nDayOfWeek == 0 && nTimeOfDay == 0 && nWindowLength == 0 && nResolution == 0) {
			str = "Any";
		} else {
			// Example: nTimeOfDay 6, nWindowLength 2, nResolution 24 gives TOD 6.0, Len 2.0 and
			// Res 1.0 hours. nDayOfWeek outside 0 to 6 throws an index exception.
			str = "DOW: " + dow[nDayOfWeek] + ", TOD: " + (nTimeOfDay * 24.0f)/nResolution + ", Len:" + (nWindowLength * 24.0f)/nResolution + ", Res:" + 24.0f/nResolution + " = " + nDayOfWeek + "," + nTimeOfDay + "," + nWindowLength + "," +nResolution;
		}
		return str;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof DenaliTimeWindow){
			DenaliTimeWindow other = (DenaliTimeWindow) o;
			// Two-way canEqual check keeps equals symmetric with subclasses; hashCode is not
			// overridden.
			return other.canEqual(this) && 
					this.nDayOfWeek == other.nDayOfWeek &&
					this.nTimeOfDay == other.nTimeOfDay &&
					this.nWindowLength == other.nWindowLength &&
					this.nResolution == other.nResolution;
		}
		return false;
	}
	
	public boolean canEqual(Object o) { return o instanceof DenaliTimeWindow; }
}
