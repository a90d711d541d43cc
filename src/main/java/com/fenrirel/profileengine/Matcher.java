package com.fenrirel.profileengine;

/**
 * Holds the categories of content a matcher can match.
 * 
 *
 */
public class Matcher {
	public enum  MatchCategory {
		MATCH_URL,
		MATCH_URL_HOST,
		MATCH_APP,
		MATCH_PHONE;
	}
}
