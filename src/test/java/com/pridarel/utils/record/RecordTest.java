/*
 * Runs whole recordings through RecordHelper, the game screen and RecordService. It checks the
 * scripts the game receives, the video file and its MediaStore row. Each test starts with mounted
 * storage, 10000 free blocks, the default time limits and no bound service. Time is advanced on
 * the main looper, so the per-second counts and limits run without real waiting.
 */
package com.pridarel.utils.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.compat.Compatibility;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import pridarel.games.AppActivity;
import pridarel.games.StaticState;

/**
 * The game's recording through the game screen; the test plays the system's part: it grants the
 * permission, connects the service and answers the capture dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private AppActivity activity;
    private File output;

    @Before
    public void setUp() throws Exception {
        // A device with this app's target SDK does not require a projection callback.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(new HashSet<>(),
                new HashSet<>(Collections.singleton(269849258L))));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 10000 free blocks counts as enough space; the low-storage test drops it to 500.
        setFreeBlocks(10000);
        // The limits are static and one test lowers the maximum, so both are restored before each
        // test.
        RecordHelper.minRecordTime = 3;
        RecordHelper.maxRecordTime = 60;
        // The helper's service is static; each test binds its own.
        StaticState.set(RecordHelper.class, "sRecordService", null);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Gives any bindService call for RecordService this service's binder to connect with.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, RecordService.class),
                Robolectric.setupService(RecordService.class).onBind(null));
        // Matches the wlgamecache directory that RecordHelper creates and the name that
        // startRecording passes.
        output = new File(Environment.getExternalStorageDirectory(), "wlgamecache/game.mp4");
    }

    private static void setFreeBlocks(int blocks) {
        // Total, free and available blocks are all set to the same count.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    /**
     * Plays one startRecord through to the capture dialog's answer, which is given as an activity
     * result code.
     */
    private void startRecording(int captureResult) {
        RecordHelper.startRecord("game.mp4");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One grant result is enough, since only storage is asked for while isSaveAudio is false.
        // After an earlier grant no new request is made and the old one is answered again, which
        // PermissionHelper ignores because no callback is pending.
        if (request != null) {
            shadowOf(activity).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Runs the posted service connection, which opens the capture dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bundle extras = new Bundle();
        // Builds the projection binder that the capture data carries under the platform's extra
        // key, as a real capture answer would.
        IBinder projection = new IMediaProjection.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        }.asBinder();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projection);
        // Delivers the answer to the activity's onActivityResult, which passes it on to
        // RecordHelper.onActivityResult.
        shadowOf(activity).receiveResult(capture, captureResult, new Intent().putExtras(extras));
    }

    private static void seconds(int seconds) {
        // idleFor moves the looper's clock forward and runs every task due in that span, so the
        // delayed per-second posts fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The scripts that the game got, in order. */
    private static List<String> messages() {
        List<String> messages = new ArrayList<>();
        // Takes each script the bridge received from the log entries under the bridge's tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String last() {
        List<String> messages = messages();
        return messages.get(messages.size() - 1);
    }

    private static List<ContentValues> mediaStore() {
        List<ContentValues> rows = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert
                : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
            // Every insert must target external video, so a row anywhere else fails the test.
            assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.getUri());
            rows.add(insert.getContentValues());
        }
        return rows;
    }

    /** Records for some seconds, writes the file as the encoder would, and stops on the game's word. */
    private void recordAndStop(int seconds) throws Exception {
        startRecording(Activity.RESULT_OK);
        seconds(seconds);
        // Creates the empty output file, so the stop has a file to keep or delete.
        new FileOutputStream(output).close();
        RecordHelper.stopRecord();
    }

    @Test
    public void recordsCountsAndAddsTheVideoToTheMediaStore() throws Exception {
        // Five seconds give the counts 1 to 5, and the stop then reports stopRecord's fixed
        // message.
        recordAndStop(5);

        assertEquals(List.of("onRecordCallback(1,\"开始录制\")", "onRecordCallback(2,\"1\")", "onRecordCallback(2,\"2\")",
                "onRecordCallback(2,\"3\")", "onRecordCallback(2,\"4\")", "onRecordCallback(2,\"5\")",
                "onRecordCallback(5,\"录制结束\")"), messages());
        List<ContentValues> rows = mediaStore();
        assertEquals(1, rows.size());
        assertEquals(output.getPath(), rows.get(0).getAsString(MediaStore.Video.VideoColumns.DATA));
        // DURATION is in milliseconds: 5 seconds times 1000 gives 5000.
        assertEquals(5000, (int) rows.get(0).getAsInteger(MediaStore.Video.VideoColumns.DURATION));
    }

    @Test
    public void aRecordingShorterThanTheMinimumIsDeleted() throws Exception {
        // Two seconds is under the minimum of 3, so the stop reports an error and both the file
        // and its row are gone.
        recordAndStop(2);

        assertEquals("onRecordCallback(-1,\"录像时长过短\")", last());
        assertFalse(output.exists());
        assertTrue(mediaStore().isEmpty());
    }

    @Test
    public void stopsByItselfAtTheMaximumAndOnLowStorage() throws Exception {
        // With a 4-second maximum, 10 seconds is enough time to reach the limit and stop.
        RecordHelper.maxRecordTime = 4;
        startRecording(Activity.RESULT_OK);
        seconds(10);
        assertEquals("onRecordCallback(5,\"录制已达最大时长\")", last());
        assertTrue(messages().contains("onRecordCallback(2,\"3\")"));

        startRecording(Activity.RESULT_OK);
        seconds(3);
        // After 3 seconds, dropping free blocks from 10000 to 500 ends the recording within the
        // next 3 seconds.
        setFreeBlocks(500);
        seconds(3);
        assertEquals("onRecordCallback(5,\"存储空间不足\")", last());
    }

    @Test
    public void pauseStopsTheCountAndResumeRestartsIt() {
        startRecording(Activity.RESULT_OK);
        // Counts 1 and 2 arrive, then 5 paused seconds post nothing after the pause message.
        seconds(2);
        RecordHelper.setPause(true);
        seconds(5);
        assertEquals("onRecordCallback(3,\"暂停录制\")", last());
        RecordHelper.setPause(false);
        seconds(1);
        // After the resume, the count goes on from 2 rather than starting over.
        assertEquals("onRecordCallback(2,\"3\")", last());

        // A resume within the same second keeps one count a second.
        RecordHelper.setPause(true);
        RecordHelper.setPause(false);
        seconds(1);
        assertEquals("onRecordCallback(2,\"4\")", last());

        // A recording stopped while paused leaves the next one counting.
        RecordHelper.setPause(true);
        RecordHelper.stopRecord();
        startRecording(Activity.RESULT_OK);
        seconds(1);
        assertEquals("onRecordCallback(2,\"1\")", last());
    }

    /** A device's recorder that fails to stop, as on a very short recording, or to prepare. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder {
        /**
         * Static so the test can switch it between attempts; stop throws on every call regardless.
         */
        static boolean prepareFails;

        @Implementation
        protected void prepare() throws IOException {
            if (prepareFails) {
                throw new IOException("prepare failed");
            }
        }

        @Implementation
        protected void stop() {
            throw new IllegalStateException("stop failed");
        }
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void aFailingRecorderReleasesTheCaptureAndStartsNothing() {
        DisplayManager displays = activity.getSystemService(DisplayManager.class);
        FailingRecorder.prepareFails = false;
        startRecording(Activity.RESULT_OK);
        RecordHelper.stopRecord();
        // Only the default display is left, so the capture's display was released even though stop
        // threw.
        assertEquals(1, displays.getDisplays().length);

        FailingRecorder.prepareFails = true;
        // Clears earlier scripts, so the list holds only this attempt's.
        ShadowLog.clear();
        startRecording(Activity.RESULT_OK);
        seconds(2);
        // A failed prepare yields only the error: no start message and no counts in the next 2
        // seconds.
        assertEquals(List.of("onRecordCallback(-1,\"设置录屏参数失败！\")"), messages());
    }

    @Test
    public void aRefusedPermissionOrCaptureIsReportedAndRecordsNothing() {
        RecordHelper.startRecord("game.mp4");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The denied result makes startRecord report the missing permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Granting afterwards lets the next start skip the request and reach the capture dialog,
        // which is then cancelled.
        shadowOf(activity).grantPermissions(request.requestedPermissions);
        startRecording(Activity.RESULT_CANCELED);
        seconds(3);
        assertEquals(List.of("onRecordCallback(-1,\"没有录屏权限\")", "onRecordCallback(-1,\"用户拒绝录屏\")"), messages());
    }
}
