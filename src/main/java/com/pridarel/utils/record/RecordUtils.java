/*
 * Maps each recording event to its code and a message, and sends both to the game through
 * RecordHelper.callbackMsg. The message is fixed for start, pause and resume, and comes from the
 * caller for stops and errors.
 */
package com.pridarel.utils.record;

/**
 * RecordService's events, each handed to the game with a code of its own.
 */
public class RecordUtils {
    public static final int CODE_ERROR = -1;
    public static final int CODE_START = 1;
    public static final int CODE_RECORDING = 2;
    public static final int CODE_PAUSE = 3;
    public static final int CODE_RESUME = 4;
    public static final int CODE_STOP = 5;

    public static void postStartRecord() {
        RecordHelper.callbackMsg(CODE_START, "开始录制");
    }

    /**
     * Reports the seconds recorded so far.
     */
    public static void postRecording(int seconds) {
        // The count goes in as the message text, so after three seconds the game gets
        // onRecordCallback(2,"3").
        RecordHelper.callbackMsg(CODE_RECORDING, String.valueOf(seconds));
    }

    public static void postPauseRecord() {
        RecordHelper.callbackMsg(CODE_PAUSE, "暂停录制");
    }

    public static void postResumeRecord() {
        RecordHelper.callbackMsg(CODE_RESUME, "恢复录制");
    }

    public static void postStopRecord(String msg) {
        RecordHelper.callbackMsg(CODE_STOP, msg);
    }

    public static void postErrorRecord(String msg) {
        RecordHelper.callbackMsg(CODE_ERROR, msg);
    }
}
