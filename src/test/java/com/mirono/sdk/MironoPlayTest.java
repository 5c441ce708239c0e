package com.mirono.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.mirono.main.service.DomainNameToIPService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ott.torrono.com.ott.lib.media.ijkplayer.IJKPlayerTest;
import ott.torrono.com.ott.lib.media.original.NativePlayer;

/**
 * NativePlayer on channel heilongjiang_gd plays through MironoPlay's local proxy, with the domain
 * names rewritten to IPs by DomainNameToIPService; MironoPlay's init tells the app's listener when it is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MironoPlayTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void reset() {
        ReflectionHelpers.setStaticField(DomainNameToIPService.class, "instance", null);
    }

    @Test
    public void heilongjiangPlaysThroughTheLocalProxy() throws Exception {
        File xml = tmp.newFile("ip.xml");
        Files.write(xml.toPath(), "<results><result><domainName>live.example</domainName><ip>127.0.0.2</ip></result></results>"
                .getBytes(StandardCharsets.UTF_8));
        DomainNameToIPService.path = xml.getPath();
        com.mirono.sdk.Config.GetInstance().setPROXY_PORT("5656");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativePlayer player = new NativePlayer(activity, "heilongjiang_gd", new FrameLayout(activity),
                new View(activity), new IJKPlayerTest.Events());
        player.initMediaPlayer("http://live.example/hlj/1.m3u8", 0);

        assertEquals("http://127.0.0.1:5656/play?url='http://127.0.0.2/hlj/1.m3u8'",
                ReflectionHelpers.getField(player, "mResourceUrl"));
    }

    @Test
    public void initTellsTheAppWhenItIsDone() throws Exception {
        BlockingQueue<Boolean> done = new LinkedBlockingQueue<>();
        MironoPlay.GetInstance().setSDKListener(done::add);
        MironoPlay.GetInstance().init(RuntimeEnvironment.getApplication(), "1.0.0");
        // no config asks for auth
        assertEquals(Boolean.FALSE, done.poll(10, TimeUnit.SECONDS));
    }
}
