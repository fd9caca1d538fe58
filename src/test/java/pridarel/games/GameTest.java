/*
 * Checks that the game screen registers itself with the engine as its activity and context, asks
 * for sensor landscape, and starts the voice engine, which the test sees as log entries under the
 * engine's tag.
 */
package pridarel.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.pm.ActivityInfo;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    @Test
    public void theGameOpensOverTheEngineInLandscapeWithItsVoiceEngine() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(activity, Cocos2dxHelper.getActivity());
        assertSame(activity, AppActivity.getContext());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(ShadowLog.getLogsForTag("GCloudVoiceEngine").isEmpty());
    }
}
