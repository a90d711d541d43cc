package com.qualcomm.denali.contextEngineService.dataAbstraction;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Android-specific implementation of PreferencePersistance, kept in private shared preferences.
 */
public class PreferencePersistanceAndroidImpl implements PreferencePersistance {

	private final SharedPreferences preferences;

	public PreferencePersistanceAndroidImpl(Context context) {
		// One private file shared by every instance, so clear() wipes all keys.
		preferences = context.getSharedPreferences("denalicontextengine", Context.MODE_PRIVATE);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	@Override
	public void setBoolean(String key, boolean value) {
		// commit() writes to disk before returning, blocking the caller until then.
		preferences.edit().putBoolean(key, value).commit();
	}

	@Override
	public void clear() {
		preferences.edit().clear().commit();
	}
}
