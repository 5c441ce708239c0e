package com.torrono.ott.lib.log.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The log library's screen list and the plugin lifecycle broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogUtilsTest {

    public static class Home extends Activity {
    }

    public static class Game extends Activity {
    }

    @Test
    public void screenListFinishesByClassAndKnowsTheTop() {
        ReflectionHelpers.setStaticField(TvActivityManager.class, "mInstance", null);
        TvActivityManager screens = TvActivityManager.getInstance();
        Activity home = Robolectric.buildActivity(Home.class).create().get();
        Activity game = Robolectric.buildActivity(Game.class).create().get();
        screens.add(home);
        screens.add(game);

        screens.finishActivityByName(Home.class);

        assertTrue(home.isFinishing());
        assertFalse(game.isFinishing());
        assertSame(game, screens.getTopActivity());
        assertEquals(1, screens.size());
    }

    @Test
    public void pluginLifecycleIsBroadcast() {
        Application app = RuntimeEnvironment.getApplication();

        PluginBroadcastUtil.sendPluginLifeBroadcast(app, PluginBroadcastUtil.PLUGIN_ACTIVITY_RESUME);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.torrono.ott.PLUGIN_LIFE_CIRCLE", sent.get(0).getAction());
        assertEquals(4, sent.get(0).getIntExtra(PluginBroadcastUtil.PLUGIN_LIFE_CIRCLE, -9));
    }
}
