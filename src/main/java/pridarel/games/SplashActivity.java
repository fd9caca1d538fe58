/*
 * Launcher screen that shows a splash layout for about two seconds, then routes to the consent
 * screen or straight to the game depending on the stored game_agreePrivacy flag. onCreate detects
 * a relaunch while PrivacyActivity or AppActivity already exists; it then hands the new intent to
 * ThirdPartyHelper and finishes instead of showing a second splash. onStart schedules the delayed
 * routing, and several callbacks keep the system bars hidden.
 */
package pridarel.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jxhd.pridarel.jlmj.vivo.R;
import com.pridarel.api.SPUtils;
import com.pridarel.api.Utils;
import com.pridarel.thirdparty.ThirdPartyHelper;

import org.cocos2dx.lib.Cocos2dxReflectionHelper;

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    /**
     * Minimum splash time in milliseconds.
     */
    private static final int sleepTime = 2000;
    /**
     * The splash instance that last ran onLaunchCreate; a later instance compares itself with it
     * to spot a relaunch.
     */
    private static Activity mActivity;

    public static Activity getActivity() {
        return mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.wl_activity_splash, null);
        setContentView(view);
        super.onCreate(savedInstanceState);

        hideVirtualButton();

        // Relaunch case: an earlier splash exists and one of the other screens has recorded its
        // context. This instance then only forwards its intent and closes, leaving the running
        // screens in place.
        if (mActivity != null && !mActivity.equals(this) && (AppActivity.getContext() != null || PrivacyActivity.getContext() != null)) {
            ThirdPartyHelper.onNewIntent(getIntent());
            finish();
            return;
        }

        ThirdPartyHelper.onLaunchCreate(this);
        mActivity = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdPartyHelper.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on a background thread, so enterGame calls startActivity and finish off the main
        // thread. Every onStart starts a new thread; one that wakes after the splash has finished
        // does nothing, so returning to this screen routes only once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // costTime is measured right after beginTime with no work in between, so it is
                // about 0 and the thread sleeps close to the full 2000 ms (2000 - 0).
                long beginTime = System.currentTimeMillis();
                int showTime = sleepTime;
                long costTime = System.currentTimeMillis() - beginTime;
                showTime -= costTime;
                if (showTime > 0) {
                    try {
                        Thread.sleep(showTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                enterGame();
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdPartyHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideVirtualButton();
        ThirdPartyHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThirdPartyHelper.onPause(this);
    }

    private void enterGame() {
        if (isFinishing()) {
            return;
        }
        Utils.init(this);
        // Reads the flag that PrivacyActivity sets on acceptance: false sends the user to the
        // consent screen, and true goes straight to the game.
        if (!SPUtils.getInstance().getBoolean("game_agreePrivacy")) {
            Intent intent = new Intent(SplashActivity.this, PrivacyActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SplashActivity.this, AppActivity.class);
            startActivity(intent);
        }
        // The splash finishes in both branches, so it is not left under the next screen.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideVirtualButton();
    }

    /**
     * override if you want to show virtual button.
     */
    protected void hideVirtualButton() {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from KITKAT on, so older versions skip this.
        // The constants are read and setSystemUiVisibility is called through
        // Cocos2dxReflectionHelper, and the combined mask hides the navigation and status bars
        // while laying out behind them. The method runs from onCreate, onResume and
        // onWindowFocusChanged, so the bars hide again after the system shows them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
                int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
                int SYSTEM_UI_FLAG_HIDE_NAVIGATION = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                int SYSTEM_UI_FLAG_FULLSCREEN = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
                int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
                int SYSTEM_UI_FLAG_LAYOUT_STABLE = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");

                int newUiOptions = SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN |
                        SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_LAYOUT_STABLE;
                Object[] invokeArgs = {newUiOptions};

                Cocos2dxReflectionHelper.invokeInstanceMethod(getWindow().getDecorView(),
                        "setSystemUiVisibility", new Class[]{int.class}, invokeArgs);
            } catch (NullPointerException ex) {
                Log.e(TAG, "hideVirtualButton", ex);
            }
        }
    }
}
