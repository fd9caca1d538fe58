package com.pridarel.api;

import android.content.pm.ActivityInfo;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Native-side settings of the game activity.
 */
public class NativeHelper {
    private static boolean sIsLandscape = false;

    public static boolean isLandscape() {
        return sIsLandscape;
    }

    /**
     * Keeps the flag and turns the game activity to landscape or portrait by it.
     */
    public static void setIsLandscape(boolean isLandscape) {
        sIsLandscape = isLandscape;
        // The SENSOR variants let the screen turn to either side of that orientation. The engine
        // must have registered an activity before this runs.
        Cocos2dxHelper.getActivity().setRequestedOrientation(isLandscape
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
