package com.gcloudsdk.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the GCloud voice SDK's engine (an outside voice service that is not rebuilt here):
 * init only logs that the game set it up.
 */
public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine sInstance = new GCloudVoiceEngine();

    public static GCloudVoiceEngine getInstance() {
        return sInstance;
    }

    public int init(Context context, Activity activity) {
        Log.i("GCloudVoiceEngine", "init");
        return 0;
    }
}
