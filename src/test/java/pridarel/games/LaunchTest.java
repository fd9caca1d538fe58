/*
 * Checks SplashActivity's routing. It goes to the privacy screen until the stored agreement flag
 * is set, to the game screen after that, and nowhere when relaunched while one of its screens is
 * up.
 */
package pridarel.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pridarel.api.SPUtils;
import com.pridarel.api.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        // Resets the splash's static state between tests, since the relaunch test depends on it.
        StaticState.set(SplashActivity.class, "mActivity", null);
    }

    /** Waits for the splash's own thread to route and close, about two seconds. */
    private static Intent routed(Activity splash) throws InterruptedException {
        // Polls at most 50 times at 100 ms, 5 seconds in all, which leaves margin over the
        // splash's delay.
        for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void theSplashOpensThePrivacyScreenUntilTheUserAgrees() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(PrivacyActivity.class.getName(), routed(splash).getComponent().getClassName());
    }

    @Test
    public void theSplashOpensTheGameOnceTheUserAgreed() throws Exception {
        // SPUtils reads its file through Utils' context, so init must run before put.
        Utils.init(RuntimeEnvironment.getApplication());
        SPUtils.getInstance().put("game_agreePrivacy", true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(AppActivity.class.getName(), routed(splash).getComponent().getClassName());
    }

    @Test
    public void aRelaunchWhileAScreenIsUpOnlyCloses() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Robolectric.buildActivity(PrivacyActivity.class, routed(splash)).setup();
        // create alone is enough, because the relaunch finishes during it.
        Activity relaunch = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertTrue(relaunch.isFinishing());
    }
}
