package com.torrono.tv.lib.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.torrono.stub.backend.ContentBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** DownloadUtils: one file into a given place, replacing what was there only when the server has it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static class Events implements DownLoadCallBack {
        final List<String> lines = new CopyOnWriteArrayList<>();

        public void onDownloadStart() { lines.add("start"); }
        public void onDownloadLoading(int percent, int finished, int fileLength) { lines.add(percent + "%"); }
        public void onDownloadSucceed() { lines.add("succeed"); }
        public void onDownloadFail(int code, String msg) { lines.add("fail " + code + " " + msg); }
        public void onDownloadStop() { lines.add("stop"); }

        void awaitEnd() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (lines.isEmpty() || lines.get(lines.size() - 1).matches("start|\\d+%")) {
                if (System.currentTimeMillis() > end) fail("timed out: " + lines);
                Thread.sleep(10);
            }
        }
    }

    @Test
    public void downloadReplacesTheFile() throws Exception {
        byte[] apk = new byte[4096];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        ContentBackend.putMedia("apk/game.apk", apk);
        File target = tmp.newFile("game.apk");
        Files.write(target.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Events events = new Events();

        DownloadUtils.download(ContentBackend.install().baseUrl() + "cdn/apk/game.apk", target, events);
        events.awaitEnd();

        assertEquals("[start, 25%, 50%, 75%, 100%, succeed]", events.lines.toString());
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void refusedDownloadKeepsTheOldFile() throws Exception {
        File target = tmp.newFile("game.apk");
        Files.write(target.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Events events = new Events();

        DownloadUtils.download(ContentBackend.install().baseUrl() + "cdn/apk/missing.apk", target, events);
        events.awaitEnd();

        assertEquals("[fail 0 返回码responseCode = 404]", events.lines.toString());
        assertEquals("old", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
