package com.torrono.tv.lib.core.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torrono.tv.lib.core.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The home key, as the system and the box makers broadcast it, becomes one onHomePressed call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeWatcherHelperTest {

    private Application app;
    private int presses;

    @Before
    public void register() {
        ReflectionHelpers.setStaticField(HomeWatcherHelper.class, "INSTANCE", null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.CHANNEL_CODE = "dangbei";
        HomeWatcherHelper helper = HomeWatcherHelper.getInstance(app);
        helper.setOnHomeCallback(() -> presses++);
        helper.register();
    }

    private void send(String action, String reason) {
        Intent intent = new Intent(action);
        if (reason != null) {
            intent.putExtra("reason", reason);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeKeyCallsBack() {
        send(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, "homekey");
        send("com.torrono.action.PRESS_HOME", null);

        assertEquals(2, presses);
    }

    @Test
    public void otherDialogClosingsAndTheJuhaoyongChannelAreIgnored() {
        send(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, "recentapps");
        AppConfig.CHANNEL_CODE = "juhaoyong";
        send(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, "homekey");

        assertEquals(0, presses);
    }
}
