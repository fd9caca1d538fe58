package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's helper: it keeps the game activity, and with no renderer
 * here, runs GL-thread work on the activity's main thread.
 */
public class Cocos2dxHelper {
    private static Activity sActivity = null;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void runOnGLThread(Runnable runnable) {
        // Runs at once when called on the main thread; the engine queues such work for its GL
        // thread.
        sActivity.runOnUiThread(runnable);
    }
}
