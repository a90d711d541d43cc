/*
 * Typed wrapper over SharedPreferences: reads fall back to fixed defaults (false, 0, caller's
 * long, -1 for floats), and each setter writes one key through its own Editor and commits it
 * before returning.
 */
package com.ralrelix.android.util;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.List;

public final class PrefStore {
	private final SharedPreferences prefs;


	public PrefStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public final boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	/**
	 * Setters synchronize on this store so concurrent writes commit one after another; reads are
	 * not synchronized.
	 */
	public final synchronized void setBoolean(String key, boolean value) {
		Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public final int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public final synchronized void setInt(String key, int value) {
		Editor edit = prefs.edit();
		edit.putInt(key, value);
		edit.commit();
	}
  
	public final long getLong(String key, long defaultValue) {
    return prefs.getLong(key, defaultValue);
  }

	public final synchronized void setLong(String key, long value) {
		Editor edit = prefs.edit();
		edit.putLong(key, value);
		edit.commit();
	}

	/**
	 * Get a float value. Defaults to -1 when the key is not set.
	 */
	public final float getFloat(String key) {
		return prefs.getFloat(key, -1);
	}

	public final synchronized void setFloat(String key, float value) {
		Editor edit = prefs.edit();
		edit.putFloat(key, value);
		edit.commit();
	}

	public final void clear() {
		// Keys are copied first so the removals do not touch the map getAll returned; all removals
		// go in one commit.
		List<String> keys = new ArrayList<String>(prefs.getAll().keySet());
		Editor edit = prefs.edit();
		for (String key : keys) {
			edit.remove(key);
		}
		edit.commit();
	}
}
