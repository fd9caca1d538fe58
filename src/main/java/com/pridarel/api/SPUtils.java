package com.pridarel.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's settings in one SharedPreferences file, so they last across launches. Utils.init must
 * run first.
 */
public class SPUtils {
    private static final SPUtils sInstance = new SPUtils();

    public static SPUtils getInstance() {
        return sInstance;
    }

    /**
     * Looked up on each call rather than kept, so it works only once Utils.init has set the
     * context; until then getContext returns null.
     */
    private SharedPreferences getPreferences() {
        return Utils.getContext().getSharedPreferences("pridarel", Context.MODE_PRIVATE);
    }

    /**
     * An unset key reads as false.
     */
    public boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public void put(String key, boolean value) {
        // apply writes to disk later, but getBoolean sees the new value at once.
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
