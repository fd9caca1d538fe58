/*
 * Checks that opening the game screen fills PridarelOaidHelper's three device ids from the secure
 * settings the test writes. It also checks that ids written after that first start are not read.
 */
package com.pridarel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentResolver;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pridarel.games.AppActivity;
import pridarel.games.StaticState;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() throws Exception {
        // The helper's state is static: each test starts as a new process would.
        StaticState.set(PridarelOaidHelper.class, "isInited", false);
        for (String id : new String[]{"OAID", "VAID", "AAID"}) {
            StaticState.set(PridarelOaidHelper.class, id, "");
        }
    }

    /**
     * Puts a distinct value under each of the three secure-setting keys, so each getter can be
     * matched to its own key.
     */
    private void putIds() {
        Settings.Secure.putString(resolver, "oaid", "oaid-1");
        Settings.Secure.putString(resolver, "vaid", "vaid-2");
        Settings.Secure.putString(resolver, "aaid", "aaid-3");
    }

    @Test
    public void theGameScreenGetsTheDeviceIds() {
        putIds();
        // setup takes the activity through create, start and resume, which is the point by which
        // the test expects the ids to have been read.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("oaid-1", PridarelOaidHelper.getDeviceOAID());
        assertEquals("vaid-2", PridarelOaidHelper.getDeviceVAID());
        assertEquals("aaid-3", PridarelOaidHelper.getDeviceAAID());
    }

    @Test
    public void withoutIdsTheyStayEmptyAndTheSdkIsAskedOnce() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Missing ids do not close the game screen.
        assertFalse(activity.isFinishing());
        assertEquals("", PridarelOaidHelper.getDeviceOAID());

        putIds();
        // A second initMdidSdk after the ids exist still leaves OAID empty, because the ids are
        // fetched only on the first start.
        PridarelOaidHelper.initMdidSdk();
        assertEquals("", PridarelOaidHelper.getDeviceOAID());
    }
}
