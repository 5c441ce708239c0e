package com.torrono.ott.lib.universal.web.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page asks the box's operator sign-in services through the basic bridge: no one is signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BasicWebInteractorSignInTest {
    @Test
    public void reportsNotSignedIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BasicWebInteractor bridge = new BasicWebInteractor(activity, "henan", null);

        assertNull(bridge.getUnicomLoginUin());
        assertNull(bridge.getPgt());
        assertEquals(1, bridge.getLoginStatu());
        bridge.reLogin();
        assertEquals(1, bridge.getLoginStatu());
    }
}
