package com.ralrelix.android.util;

/**
 * Time source handed to the stores and services.
 */
public class Clock {

}
