package com.ralrelix.android.util;

/**
 * Settings object handed to the fix selector; it reads none of them.
 */
public final class Configuration {

}
