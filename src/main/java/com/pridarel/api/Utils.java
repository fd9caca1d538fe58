package com.pridarel.api;

import android.content.Context;

/**
 * Keeps the application context for the helpers, such as SPUtils.
 */
public class Utils {
    private static Context sContext = null;

    public static void init(Context context) {
        // Keeps the application context, not the caller's, so the static field never holds an
        // activity.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
