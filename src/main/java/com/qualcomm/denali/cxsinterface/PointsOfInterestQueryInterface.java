package com.qualcomm.denali.cxsinterface;

/**
 * It is an interface for a points of interest query
 *
 */
public interface PointsOfInterestQueryInterface
{
	void deleteData();
	/**
	 * numResults may be AllResults (-1) to ask for every record.
	 */
	PointsOfInterestQueryResult GetTopPointsOfInterest(DenaliTimeWindow window, int contactId, int poiFacets, int numResults);
	PointOfInterestInfo GetPointOfInterestDetails(DenaliLocation location);

}
