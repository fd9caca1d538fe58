package com.pridarel.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and answers one pending callback. Permissions already granted
 * answer at once; otherwise the answer comes with the activity's onRequestPermissionsResult, which
 * ThirdPartyHelper hands here.
 */
public class PermissionHelper {
    /**
     * Permission results carrying any other code are left alone.
     */
    private static final int REQUEST_CODE = 1001;
    private static final PermissionHelper sInstance = new PermissionHelper();

    public interface PermissionInterface {
        void onResult(boolean granted);
    }

    /**
     * Only one callback waits at a time. A second request before the first answer replaces it, and
     * the first is never answered.
     */
    private PermissionInterface mPermissionInterface = null;

    public static PermissionHelper getInstance() {
        return sInstance;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionInterface permissionInterface) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // If everything is already granted, the answer is given at once and nothing is stored.
        if (denied.isEmpty()) {
            permissionInterface.onResult(true);
            return;
        }
        mPermissionInterface = permissionInterface;
        // Only the missing permissions are asked, so grantResults covers just those.
        activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Answers the pending callback once; an empty result, a cancelled request, counts as refused.
     */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode) {
        if (requestCode != REQUEST_CODE || mPermissionInterface == null) {
            return;
        }
        // The callback is cleared before it runs, so the callback can start a new request without
        // losing it.
        PermissionInterface permissionInterface = mPermissionInterface;
        mPermissionInterface = null;
        // For example, {GRANTED, DENIED} gives false, and {} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        permissionInterface.onResult(granted);
    }

    public void cleanPermissionInterface() {
        mPermissionInterface = null;
    }
}
