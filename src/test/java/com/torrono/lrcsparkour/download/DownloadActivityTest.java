package com.torrono.lrcsparkour.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torrono.analytics.GameData;
import com.torrono.stub.backend.AnalyticsBackend;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The launcher downloads a game's resource pack, unzips it and opens the game. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadActivityTest {

    @Test
    public void downloadsUnzipsAndEntersTheGame() throws Exception {
        ByteArrayOutputStream pack = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(pack)) {
            zip.putNextEntry(new ZipEntry("src/"));
            zip.putNextEntry(new ZipEntry("src/main.lua"));
            zip.write("print('hi')".getBytes());
        }
        AnalyticsBackend.putPack("com.torrono.zimu.zip", pack.toByteArray());
        GameData.gameServerUrl = AnalyticsBackend.gameServer();
        AppActivity.packageName = "com.torrono.zimu";

        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class,
                new Intent().putExtra("packageName", "com.torrono.zimu")).setup().get();
        File lua = new File(screen.getFilesDir(), "com.torrono.zimu/src/main.lua");
        long end = System.currentTimeMillis() + 10000;
        Intent game;
        while ((game = shadowOf(screen).getNextStartedActivity()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("print('hi')", new String(Files.readAllBytes(lua.toPath())));
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getStringExtra("lt_params").contains("\"packageName\":\"com.torrono.molifangjing\""));
        assertEquals(100, screen.download_progressBar.getProgress());
    }

    @Test
    public void aDownloadThatCannotConnectFailsAndClosesTheScreen() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        GameData.gameServerUrl = "127.0.0.1:" + closedPort;
        AppActivity.packageName = "com.torrono.nowhere";

        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class,
                new Intent().putExtra("packageName", "com.torrono.nowhere")).setup().get();
        assertClosesWithoutAGame(screen);
    }

    @Test
    public void aPackThatCannotBeUnzippedClosesTheScreen() throws Exception {
        ByteArrayOutputStream pack = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(pack)) {
            zip.putNextEntry(new ZipEntry("../main.lua"));
            zip.write("print('hi')".getBytes());
        }
        AnalyticsBackend.putPack("com.torrono.meirenyu.zip", pack.toByteArray());
        GameData.gameServerUrl = AnalyticsBackend.gameServer();
        AppActivity.packageName = "com.torrono.meirenyu";

        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class,
                new Intent().putExtra("packageName", "com.torrono.meirenyu")).setup().get();
        assertClosesWithoutAGame(screen);
    }

    /** Waits for the screen to close and checks that it opened no game. */
    private static void assertClosesWithoutAGame(DownloadActivity screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!screen.isFinishing()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
