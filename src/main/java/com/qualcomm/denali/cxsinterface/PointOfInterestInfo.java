package com.qualcomm.denali.cxsinterface;

/**
 * A data class for the result of a point of interest query.
 */
public class PointOfInterestInfo {
	public int nStatus;
	public int numPoints;
	/**
	 * Centroid and Bounds must be non-null for toString to work.
	 */
	public DenaliLocation Centroid;			
	public DenaliBounds Bounds; 

	static public class DenaliBounds {

		public double dTop;
		public double dLeft;
		public double dBottom;
		public double dRight;

		/**
		 * All edges at zero; this is the bounds value used for an error result.
		 */
		public DenaliBounds() {
			dTop = 0.0d;
			dLeft = 0.0d;
			dBottom = 0.0d;
			dRight = 0.0d;
		}

		/**
		 * Argument order is top, left, bottom, right, which toString also follows.
		 */
		public DenaliBounds(double dTop, double dLeft, double dBottom, double dRight) {
			this.dTop = dTop;
			this.dLeft = dLeft;
			this.dBottom = dBottom;
			this.dRight = dRight;
		}

		public String toString() {
			return "[" + dTop + "," + dLeft + "," + dBottom + "," + dRight + "]";
		}
	}

	/**
	 * Plain holder with public fields; the getters and setters read and write the same fields with
	 * no checks.
	 */
	static public class PointOfInterestVisit {

		public PointOfInterestVisit() {

		}

		public int startTime; 
		public int startTimeOffset;
		public int startTimeOfWeek;

		public int endTime; 
		public int endTimeOffset;
		public int endTimeOfWeek;

		public int id;

		/**
		 * @return the startTime
		 */
		public int getStartTime() {
			return startTime;
		}

		/**
		 * @param startTime the startTime to set
		 */
		public void setStartTime(int startTime) {
			this.startTime = startTime;
		}

		/**
		 * @return the startTimeOffset
		 */
		public int getStartTimeOffset() {
			return startTimeOffset;
		}

		/**
		 * @param startTimeOffset the startTimeOffset to set
		 */
		public void setStartTimeOffset(int startTimeOffset) {
			this.startTimeOffset = startTimeOffset;
		}

		/**
		 * @return the startTimeOfWeek
		 */
		public int getStartTimeOfWeek() {
			return startTimeOfWeek;
		}

		/**
		 * @param startTimeOfWeek the startTimeOfWeek to set
		 */
		public void setStartTimeOfWeek(int startTimeOfWeek) {
			this.startTimeOfWeek = startTimeOfWeek;
		}

		/**
		 * @return the endTime
		 */
		public int getEndTime() {
			return endTime;
		}

		/**
		 * @param endTime the endTime to set
		 */
		public void setEndTime(int endTime) {
			this.endTime = endTime;
		}

		/**
		 * @return the endTimeOffset
		 */
		public int getEndTimeOffset() {
			return endTimeOffset;
		}

		/**
		 * @param endTimeOffset the endTimeOffset to set
		 */
		public void setEndTimeOffset(int endTimeOffset) {
			this.endTimeOffset = endTimeOffset;
		}

		/**
		 * @return the endTimeOfWeek
		 */
		public int getEndTimeOfWeek() {
			return endTimeOfWeek;
		}

		/**
		 * @param endTimeOfWeek the endTimeOfWeek to set
		 */
		public void setEndTimeOfWeek(int endTimeOfWeek) {
			this.endTimeOfWeek = endTimeOfWeek;
		}

		/**
		 * @return the id
		 */
		public int getId() {
			return id;
		}

		/**
		 * @param id the id to set
		 */
		public void setId(int id) {
			this.id = id;
		}



	}
	
	/**
	 * Error result: no points, a centroid at the 360,360 "any" sentinel, and zero bounds, so
	 * toString works.
	 */
	public PointOfInterestInfo(int errorCode) {
		nStatus = errorCode;
		numPoints =0;
		Centroid = new DenaliLocation();
		Bounds = new DenaliBounds();
	}

	/**
	 * nStatus is left at its default of 0, which equals OK in the constants. The location and
	 * bounds are stored by reference.
	 */
	public PointOfInterestInfo(int numPoints, DenaliLocation currentLocation, DenaliBounds bounds) { 
		this.numPoints = numPoints;
		this.Centroid = currentLocation;
		this.Bounds = bounds;

	}

	public String toString() {
		return "POIInfo Status = " + nStatus + ", NumPoints = " + numPoints + ", Centroid = " + Centroid.toString() + ", Bounds = " + Bounds.toString();
	}
}
