package com.zalsavo.gojira.query;

import com.qualcomm.denali.cxsinterface.AndroidBrowserHistoryQueryResult;
import com.qualcomm.denali.cxsinterface.ApplicationsQueryResult;

import java.util.Iterator;

/**
 * Supplies browser history and application query results.
 */
public interface UsageQueryResults {

    /** Get {@link Iterator} of queried {@link AndroidBrowserHistoryQueryResult.AndroidBrowserHistoryQueryResultRecord} */
    Iterator<AndroidBrowserHistoryQueryResult.AndroidBrowserHistoryQueryResultRecord> getBrowserHistoryRecords();

    /** Get {@link Iterator} of queried {@link ApplicationsQueryResult.AppsQueryResultRecord} */
    Iterator<ApplicationsQueryResult.AppsQueryResultRecord> getAppsRecords();

    /** Get weighting for browser results */
    double getBrowserWeight();

    /** Get weighting for apps results */
    double getAppsWeight();

}
