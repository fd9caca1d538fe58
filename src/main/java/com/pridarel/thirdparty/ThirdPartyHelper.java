package com.pridarel.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.pridarel.utils.PermissionHelper;
import com.pridarel.utils.PridarelOaidHelper;
import com.pridarel.utils.record.RecordHelper;

/**
 * Hands the activities' lifecycle events to the parts of the project that take them. Events that
 * no part takes have nothing to do.
 */
public class ThirdPartyHelper {
    private static final String TAG = "ThirdPartyHelper";

    public static void onLaunchCreate(Activity activity) {
    }

    public static void onNewIntent(Intent intent) {
    }

    /**
     * Called by the game screen once the user has agreed to the privacy terms and the engine has
     * registered the activity; starts the device ids.
     */
    public static void onMainCreate(Activity activity) {
        // A failure in the id SDK is logged and swallowed, so it cannot stop the game screen from
        // opening.
        try {
            PridarelOaidHelper.onMainCreate(activity);
            PridarelOaidHelper.initMdidSdk();
        } catch (Exception e) {
            Log.e(TAG, "onMainCreate", e);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RecordHelper ignores every request code but its own capture code, so each result can be
        // passed on.
        RecordHelper.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode) {
        // The arguments are in this order: permissions, results, then the request code. Activity's
        // own callback puts the request code first.
        PermissionHelper.getInstance().onRequestPermissionsResult(permissions, grantResults, requestCode);
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
