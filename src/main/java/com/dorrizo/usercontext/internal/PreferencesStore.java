package com.dorrizo.usercontext.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.JsonWriteException;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Provides app specific shared preferences used to store user preferences
 */
public final class PreferencesStore {
    /**
     * Keys in the "RelaspherePref" private preferences file; renaming any of them orphans values
     * already stored under the old name.
     */
    private static final String SDK_ENABLED_USING_CUSTOM_OPT_IN = "SDK_ENABLED_USING_CUSTOM_OPT_IN";

    private static final String USER_TIME_ZONE = "USER_TIME_ZONE";
    private static final String TIME_ZONE_CHANGE_TIMES = "TIME_ZONE_CHANGE_TIMES";

    /**
	 * Reference to shared preferences
	 */
    private final SharedPreferences preferences;

    private com.ralrelix.android.util.Clock clock;


    public PreferencesStore(Context context, com.ralrelix.android.util.Clock clock) {
        this.clock = clock;
        this.preferences = context.getSharedPreferences("RelaspherePref", Context.MODE_PRIVATE);
    }

    /**
     * Retrieves the saved time zone.
     *
     * @return the saved time zone or null if no value exists
     */
    public final String getTimeZone() {
        return preferences.getString(USER_TIME_ZONE, null);
    }

    /**
     * Saves the current time zone to shared preferences.
     */
    public final void saveTimeZone() {
        // commit() writes synchronously and blocks the calling thread until the write is done.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_TIME_ZONE, TimeZone.getDefault().getID());
        editor.commit();
    }



    /**
     * Only sets the flag to true; nothing in this class ever clears it.
     */
    public final void markCustomOptIn() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SDK_ENABLED_USING_CUSTOM_OPT_IN, true);
        editor.commit();
    }




    /**
     *
     * @return time zone changes
     */
    public final List<Long> getTimeZoneChangeTimes() {
        // Falls back to an empty list when nothing has been stored or the stored JSON cannot be
        // parsed; the parse error is only printed.
        List<Long> changes = new ArrayList<Long>();
        String value = preferences.getString(TIME_ZONE_CHANGE_TIMES, null);
        if (value != null) {
            JsonMapper mapper = new JsonMapper();
            try {
                Long[] itemsArr = mapper.readValue(Long[].class, value);
                for (Long item : itemsArr) {
                    changes.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return changes;
    }

    /**
     * Stores the time zone change times as JSON.
     *
     * @param items the change times
     */
    public final void saveTimeZoneChangeTimes(List<Long> items) {
        // Stored as a JSON array, for example [1000, 2000]; if writing fails, the value already
        // stored stays as it was.
        JsonMapper mapper = new JsonMapper();
        String json;
        try {
            json = mapper.writeValueAsString(items.toArray());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(TIME_ZONE_CHANGE_TIMES, json);
            editor.commit();
        } catch (JsonWriteException e) {
            e.printStackTrace();
        }
    }

}
