/*
 * Records the screen to an MP4 file through a bound service that mirrors a media projection into a
 * MediaRecorder surface and reports progress through RecordUtils. A client binds, gets the
 * instance via RecordBinder, passes the capture-permission intent to setResultData and then calls
 * startRecord; a once-per-second handler tick, setPause and stopRecord drive the rest. Size,
 * bitrate, frame rate, time limits and file name come from RecordHelper static fields. The tick
 * counts recorded seconds and stops on low free space or at the maximum time, after which a
 * too-short file is deleted and a long enough one is registered with the media store.
 */
package com.pridarel.utils.record;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxHelper;

public class RecordService extends Service implements Handler.Callback{

    /**
     * Returned from onBind so a bound client can call this service's methods directly.
     */
    public class RecordBinder extends Binder{
        public RecordService getRecordService() {
            return RecordService.this;
        }
    }

    /**
     * True once a projection exists and the permission intent has been stored by setResultData.
     */
    public boolean isReady(){
        return mMediaProjection != null && mResultData != null;
    }

    /**
     * Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
     * 4096000. Unmounted storage or any exception yields 0, which handleMessage treats as out of
     * space and stops recording.
     */
    public static long getSDFreeMemory() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File mySDFile = Environment.getExternalStorageDirectory();
                StatFs mySDStat = new StatFs(mySDFile.getPath());
                long blockSize = mySDStat.getBlockSize();
                long blocks = mySDStat.getAvailableBlocks();
                return blocks * blockSize;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Missing paths and directories are ignored, and the delete result is not checked.
     */
    public void deleteSDFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Adds a media store row for the finished video; duration arrives in seconds and is stored in
     * milliseconds, e.g. 12 becomes 12000. DATE_TAKEN is in milliseconds while DATE_MODIFIED and
     * DATE_ADDED are in seconds. Returns null if the file is missing or the insert fails.
     */
    public static Uri fileScanVideo(Context context, String filePath, int width, int height, int duration) {
        Uri uri = null;
        File file = new File(filePath);
        if (file.exists()) {
            ContentValues values = new ContentValues(11);
            long current = System.currentTimeMillis();
            String name = file.getName();
            long fileSize = file.length();

            long dateSeconds = current / 1000;
            values.put(MediaStore.Video.VideoColumns.DATA, filePath);
            values.put(MediaStore.Video.VideoColumns.TITLE, name);
            values.put(MediaStore.Video.VideoColumns.DURATION, duration * 1000);
            values.put(MediaStore.Video.VideoColumns.WIDTH, width);
            values.put(MediaStore.Video.VideoColumns.HEIGHT, height);
            values.put(MediaStore.Video.VideoColumns.SIZE, fileSize);
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, current);
            values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, name);
            values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, dateSeconds);
            values.put(MediaStore.Video.VideoColumns.DATE_ADDED, dateSeconds);
            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null){
                try {
                    uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Fall back to a media scan when the direct insert failed
            if (uri == null){
                // The scan's own URI is not captured, so this path still returns null.
                MediaScannerConnection.scanFile(context,
                        new String[]{filePath}, new String[]{"video/*"},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }
        }
        return uri;
    }

    private static final int MSG_TYPE_COUNT_DOWN = 100;

    private MediaProjectionManager mProjectionManager = null;
    private MediaProjection mMediaProjection = null;
    private MediaRecorder mMediaRecorder = null;
    private VirtualDisplay mVirtualDisplay = null;

    private Handler mHandler = null;
    private boolean _isRuning = false;
    /**
     * Seconds recorded; paused ticks return before incrementing, so paused time is not counted.
     */
    private int _curRecordTime = 0;
    private boolean _isPause = false;
    /**
     * Set only when a new recorder is created, from the file name current at that moment.
     */
    String _outPath;

    /**
     * No-op when the state is unchanged or no recorder exists.
     */
    public void setPause(boolean isPause){
        if (_isPause == isPause) {
            return;
        }
        if (mMediaRecorder == null){
            return;
        }
        // Reads the old state, so true here means recording is paused and is being resumed.
        if (_isPause){
            _isPause = false;
            mMediaRecorder.resume();
            // Restarts the tick chain that a paused tick left unposted; a tick still pending from
            // before the pause is dropped, so only one chain runs.
            mHandler.removeMessages(MSG_TYPE_COUNT_DOWN);
            mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNT_DOWN, 1000);
            RecordUtils.postResumeRecord();
        }else{
            _isPause = true;
            mMediaRecorder.pause();
            RecordUtils.postPauseRecord();
        }
    }

    /**
     * Permission result kept so startRecord can rebuild the projection after stopRecord clears it.
     */
    private Intent mResultData;

    @Override
    public IBinder onBind(Intent intent) {
        return new RecordBinder();
    }

    @Override
    public boolean handleMessage(Message message) {
        // A paused tick returns without reposting, ending the chain until setPause restarts it.
        if (message.what == MSG_TYPE_COUNT_DOWN) {
            if (_isPause) {
                return true;
            }
            long bytes = getSDFreeMemory();
            // Integer division to MiB: 5,000,000 bytes give 4 and recording continues, 4,000,000
            // give 3 and it stops.
            long devFree = bytes / (1024 * 1024);

            if (devFree < 4) {//容量存储不足
                stopRecord("存储空间不足");
                _curRecordTime = 0;
            }else if (++_curRecordTime >= RecordHelper.maxRecordTime) {
                stopRecord("录制已达最大时长");
                _curRecordTime = 0;
            } else {
                RecordUtils.postRecording(_curRecordTime);
                mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNT_DOWN, 1000);
            }
        }
        return true;
    }

    /**
     * Does nothing unless a recording is running; msg is forwarded only when the recording is long
     * enough to keep.
     */
    public void stopRecord(String msg){
        if (!_isRuning){
            return;
        }

        // If stop throws, the recorder is released without a reset; the recorder, display and
        // projection are released either way.
        try {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
        }catch (Exception e) {
            e.printStackTrace();
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        mVirtualDisplay.release();
        // The projection is stopped and then nulled below, so the next startRecord must recreate
        // it from mResultData.
        mMediaProjection.stop();


        _isRuning = false;
        _isPause = false;
        mMediaProjection = null;
        mHandler.removeMessages(MSG_TYPE_COUNT_DOWN);

        // Compares counted seconds to the minimum; a short file is deleted and an error posted
        // instead of the stop message.
        if (_curRecordTime < RecordHelper.minRecordTime){
            deleteSDFile(_outPath);
            RecordUtils.postErrorRecord("录像时长过短");
        }else{
            fileScanVideo(Cocos2dxHelper.getActivity(), _outPath, RecordHelper.screenWidth, RecordHelper.screenHeight, _curRecordTime);
            RecordUtils.postStopRecord(msg);
        }
        _curRecordTime = 0;
    }

    public boolean isRunning(){
        return _isRuning;
    }

    public void setResultData(Intent data){
        mResultData = data;

        mProjectionManager = (MediaProjectionManager) Cocos2dxHelper.getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mProjectionManager != null){
            mMediaProjection = mProjectionManager.getMediaProjection(Activity.RESULT_OK, mResultData);
        }
    }

    /**
     * Expects setResultData to have run, since the projection is rebuilt from its manager and
     * intent. Returns false if already running or the recorder fails to prepare; in both cases no
     * tick is scheduled and the running flag stays false.
     */
    public boolean startRecord(){
        if (isRunning()){
            Log.i("RecordHelper", "正在录制中");
            return false;
        }

        if (mHandler == null){
            // Built on the main looper, so every tick and stop triggered by it runs on the main
            // thread.
            mHandler = new Handler(Looper.getMainLooper(), this);
        }

        if (mMediaProjection == null){
            mMediaProjection = mProjectionManager.getMediaProjection(Activity.RESULT_OK, mResultData);
        }

        if (!setUpMediaRecorder()) {
            return false;
        }
        // MediaRecorder only provides its input surface after prepare, so the virtual display is
        // created after setUpMediaRecorder succeeds and before start.
        createVirtualDisplay();
        mMediaRecorder.start();

        RecordUtils.postStartRecord();

        mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNT_DOWN, 1000);
        _isRuning = true;
        return true;
    }

    /**
     * Setter order follows MediaRecorder's required sequence: sources before the output format,
     * then file, encoders, bitrate, size and frame rate before prepare.
     */
    private boolean setUpMediaRecorder() {
        if (mMediaRecorder == null){
            _outPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wlgamecache/" + RecordHelper.fileName;
            mMediaRecorder = new MediaRecorder();
        }

        if (RecordHelper.isSaveAudio){
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        }

        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(_outPath);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (RecordHelper.isSaveAudio){
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }
        // Bitrate is pixels times a per-pixel factor, truncated to int, e.g. 720 by 1280 with a
        // factor of 3 gives 2,764,800.
        mMediaRecorder.setVideoEncodingBitRate(
                (int)(RecordHelper.screenWidth * RecordHelper.screenHeight * RecordHelper.videoBitRate));
        mMediaRecorder.setVideoSize(RecordHelper.screenWidth, RecordHelper.screenHeight);
        mMediaRecorder.setVideoFrameRate(RecordHelper.videoFrameRate);
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed prepare is reported and startRecord returns without starting; the reset
            // lets the next start set the recorder up again.
            mMediaRecorder.reset();
            RecordUtils.postErrorRecord("设置录屏参数失败！");
            return false;
        }
        return true;
    }

    private void createVirtualDisplay() {
        // Auto-mirror copies the default display's content into the recorder's surface at the
        // configured size and density.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("WLGame",
                RecordHelper.screenWidth, RecordHelper.screenHeight, RecordHelper.screenDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mMediaRecorder.getSurface(), null, null);
    }
}
