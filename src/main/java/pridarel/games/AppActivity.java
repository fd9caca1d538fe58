/*
 * Hosts the game after the privacy agreement has been accepted. Loading the class pulls in two
 * native libraries, and onCreate sets landscape mode and starts the voice engine. Every lifecycle,
 * result and permission callback runs the superclass handler first and then forwards the same
 * event to ThirdPartyHelper.
 */
package pridarel.games;

import android.content.Intent;
import android.os.Bundle;

import com.gcloudsdk.gcloud.voice.GCloudVoiceEngine;
import com.pridarel.api.GameBaseActivity;
import com.pridarel.api.NativeHelper;
import com.pridarel.thirdparty.ThirdPartyHelper;
import com.pridarel.utils.PermissionHelper;

public class AppActivity extends GameBaseActivity {

    static {
        // Runs once when the class is initialized, so both native libraries are loaded before
        // onCreate or any native call.
        System.loadLibrary("GCloudVoice");
        System.loadLibrary("wlgame");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeHelper.setIsLandscape(true);

        GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
        PermissionHelper.getInstance().cleanPermissionInterface();
        ThirdPartyHelper.onMainCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThirdPartyHelper.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdPartyHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ThirdPartyHelper takes the request code last, unlike the platform callback, so the
        // arguments are passed in a different order here.
        ThirdPartyHelper.onRequestPermissionsResult(permissions, grantResults, requestCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThirdPartyHelper.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThirdPartyHelper.onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThirdPartyHelper.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdPartyHelper.onStop(this);
    }
}
