package com.qualcomm.denali.cxsinterface;

/**
 * It is an interface for an example query
 *
 */
public interface ExampleQueryInterface
{
	ExampleQueryResult ExampleQuery(int nNumResults);
}
