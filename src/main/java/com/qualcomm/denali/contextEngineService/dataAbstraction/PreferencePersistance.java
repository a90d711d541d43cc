package com.qualcomm.denali.contextEngineService.dataAbstraction;

/**
 * Persistent boolean settings, such as whether a plugin is enabled.
 */
public interface PreferencePersistance {
	/**
	 * defaultValue is returned for a key that was never set.
	 */
	boolean getBoolean(String key, boolean defaultValue);
	void setBoolean(String key, boolean value);
	void clear();
}
