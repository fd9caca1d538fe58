/*
 * Starts, pauses and stops the game's screen recordings and sends their events back to its
 * scripts. startRecord asks PermissionHelper for storage access, and for audio when isSaveAudio is
 * set. It then binds RecordService once and opens the system capture dialog. ThirdPartyHelper
 * passes the dialog's answer to onActivityResult, which gives the capture data to the service and
 * starts it. The public static fields are shared settings that are read between calls. callbackMsg
 * turns each event into a script call.
 */
package com.pridarel.utils.record;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.os.IBinder;

import com.pridarel.utils.PermissionHelper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

import java.io.File;

/**
 * The game's entry to screen recording: its scripts set the fields and call the static methods;
 * RecordService does the recording and reports through RecordUtils.
 */
public class RecordHelper {
    /**
     * onActivityResult acts only on results that carry this code; it ignores any other activity
     * result that ThirdPartyHelper passes in.
     */
    private static final int REQUEST_CODE_CAPTURE = 1002;

    /** Seconds. */
    public static int maxRecordTime = 60;
    public static int minRecordTime = 3;
    public static int screenWidth = 1280;
    public static int screenHeight = 720;
    public static int screenDpi = 320;
    /** Bits per pixel of the frame. */
    public static float videoBitRate = 2.0f;
    public static int videoFrameRate = 30;
    public static String fileName = "record.mp4";
    public static boolean isSaveAudio = false;

    /**
     * Set when the bind connects and cleared on disconnect. A later startRecord therefore skips
     * binding and goes straight to the capture dialog.
     */
    private static RecordService sRecordService = null;

    /**
     * Asks for the permissions, binds RecordService and asks the user for screen capture; the
     * recording starts in onActivityResult.
     */
    public static void startRecord(String name) {
        fileName = name;
        Activity activity = Cocos2dxHelper.getActivity();
        String[] permissions = isSaveAudio
                ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The callback runs at once when everything is already granted. Otherwise it runs later,
        // when the activity's permission result reaches PermissionHelper.
        PermissionHelper.getInstance().requestPermissions(activity, permissions, granted -> {
            if (!granted) {
                RecordUtils.postErrorRecord("没有录屏权限");
                return;
            }
            new File(Environment.getExternalStorageDirectory(), "wlgamecache").mkdirs();
            if (sRecordService != null) {
                requestCapture(activity);
                return;
            }
            // The capture dialog opens only after the service has connected, so onActivityResult
            // finds sRecordService set.
            activity.bindService(new Intent(activity, RecordService.class), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder service) {
                    sRecordService = ((RecordService.RecordBinder) service).getRecordService();
                    requestCapture(activity);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    sRecordService = null;
                }
            }, Context.BIND_AUTO_CREATE);
        });
    }

    private static void requestCapture(Activity activity) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE_CAPTURE);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            RecordUtils.postErrorRecord("用户拒绝录屏");
            return;
        }
        sRecordService.setResultData(data);
        sRecordService.startRecord();
    }

    public static void stopRecord() {
        if (sRecordService != null) {
            sRecordService.stopRecord("录制结束");
        }
    }

    public static void setPause(boolean isPause) {
        if (sRecordService != null) {
            sRecordService.setPause(isPause);
        }
    }

    /**
     * Calls the game's global script function onRecordCallback(code, msg) on the engine's GL thread.
     */
    public static void callbackMsg(int code, String msg) {
        // JSONObject.quote wraps msg in double quotes and escapes it, so code 2 with msg 3 gives
        // onRecordCallback(2,"3").
        String script = "onRecordCallback(" + code + "," + JSONObject.quote(msg) + ")";
        Cocos2dxHelper.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    }
}
