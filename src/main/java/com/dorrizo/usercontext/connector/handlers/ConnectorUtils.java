package com.dorrizo.usercontext.connector.handlers;

/**
 * Built by RequestFactory.getUpdatePermissionsRequest, which nothing calls.
 */
public class ConnectorUtils {
}
