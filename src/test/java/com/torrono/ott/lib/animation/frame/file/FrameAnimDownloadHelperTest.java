package com.torrono.ott.lib.animation.frame.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import com.torrono.stub.backend.UniversalBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Frame animations: the frames of a code download one after the other into <dir>/<code>/<index>.<format>, with the version noted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrameAnimDownloadHelperTest {

    @Test
    public void theFramesOfACodeAreDownloadedInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        byte[] frame0 = "frame-0".getBytes();
        byte[] frame1 = "frame-1".getBytes();
        UniversalBackend.putFile("fish/a.png", frame0);
        UniversalBackend.putFile("fish/b.png", frame1);
        String json = new JSONObject().put("code", "fish").put("version", 3)
                .put("imageList", new org.json.JSONArray().put(UniversalBackend.fileUrl("fish/a.png")).put(UniversalBackend.fileUrl("fish/b.png"))).toString();
        File dir = new File(app.getFilesDir(), "frames");

        assertEquals("succeed fish", download(app, dir, json));
        assertArrayEquals(frame0, Files.readAllBytes(new File(dir, "fish/0.png").toPath()));
        assertArrayEquals(frame1, Files.readAllBytes(new File(dir, "fish/1.png").toPath()));
        assertEquals(3, new JSONObject(new String(Files.readAllBytes(new File(dir, "fish/version.txt").toPath()))).getInt("version"));
        // saved at the version asked for: it succeeds again without a download
        assertEquals("succeed fish", download(app, dir, json));
    }

    @Test
    public void framesDownloadWithoutExternalStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        UniversalBackend.putFile("bird/a.png", "frame-0".getBytes());
        String json = new JSONObject().put("code", "bird").put("version", 1)
                .put("imageList", new org.json.JSONArray().put(UniversalBackend.fileUrl("bird/a.png"))).toString();
        File dir = new File(app.getFilesDir(), "frames");

        assertEquals("succeed bird", download(app, dir, json));
        assertArrayEquals("frame-0".getBytes(), Files.readAllBytes(new File(dir, "bird/0.png").toPath()));
    }

    /** Downloads the frames the json lists into dir and gives the first result: "succeed code" or "fail code". */
    private static String download(Application app, File dir, String json) throws InterruptedException {
        final BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
        FrameAnimDownloadHelper.instance().start(app, dir.getPath(), json, new IDownloadCallback() {
            @Override public void onDownloadStart() { }
            @Override public void onDownloadSucceed(String path) { results.add("succeed " + path); }
            @Override public void onDownloadFail(int code, String msg) { results.add("fail " + code); }
            @Override public void onDownloadLoading(int percent, long index, long total) { }
        });
        return results.poll(10, TimeUnit.SECONDS);
    }
}
