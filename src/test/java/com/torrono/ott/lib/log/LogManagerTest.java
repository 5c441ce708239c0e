package com.torrono.ott.lib.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.torrono.ott.lib.log.utils.FileUtil;
import com.torrono.stub.backend.ContentBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Logs: once configured, LTLog lines are written to the day's cache file, and the cache folder is zipped and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogManagerTest {

    private static final String UPLOAD_PATH = "/isg/log/exception-output";

    /** Earlier tests' lines may still be queued for their own file: the writer is stopped and the queue emptied first. */
    @Before
    public void stopEarlierWriter() throws InterruptedException {
        ReflectionHelpers.setStaticField(LogManager.class, "writeThreadLive", false);
        Thread.sleep(100);
        ReflectionHelpers.<java.util.Queue<?>>getStaticField(LogManager.class, "tempQueue").clear();
    }

    @After
    public void unconfigure() {
        ReflectionHelpers.setStaticField(LogConfig.class, "builder", null);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    /** A crash by an Error, not an Exception, still leaves its stack trace in the cache file. */
    @Test
    public void anErrorCrashIsCached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogConfig.init(app, new Builder().setCache(true).setCachePath("LorrerenCache").setCacheDay(3)
                .setPrefix("2024-05-02").setSuffix(".txt"));
        final File logFile = new File(FileUtil.getRootDir(app) + "LorrerenCache/2024-05-02.txt");
        CrashHandler.getInstance(app).uncaughtException(Thread.currentThread(), new StackOverflowError("too deep"));
        waitFor(() -> logFile.exists() && new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8)
                .contains("E/crashjava.lang.StackOverflowError: too deep"));
    }

    /** The page's uploadLog(url) sends to the given address, with no upload address configured. */
    @Test
    public void linesAreCachedThenUploadedAsZip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String uploadUrl = ContentBackend.install().baseUrl() + UPLOAD_PATH.substring(1);
        LogConfig.init(app, new Builder().setMasterSwitch(true).setCache(true).setCachePath("LorrerenCache")
                .setCacheDay(3).setPrefix("2024-05-01").setSuffix(".txt"));
        final File logFile = new File(FileUtil.getRootDir(app) + "LorrerenCache/2024-05-01.txt");

        LTLog.i("Pay", "order 42 paid");
        LTLog.e("Net", "timeout");
        waitFor(() -> logFile.exists() && new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8)
                .contains("timeout"));
        final int before = ContentBackend.received(UPLOAD_PATH).size();
        LogModule.getInstance(app).uploadLog(uploadUrl);
        waitFor(() -> ContentBackend.received(UPLOAD_PATH).size() > before);

        byte[] body = ContentBackend.received(UPLOAD_PATH).get(before);
        String zipped = null;
        for (int i = 0; i + 4 < body.length && zipped == null; i++) {
            if (body[i] == 'P' && body[i + 1] == 'K' && body[i + 2] == 3 && body[i + 3] == 4) {
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, i, body.length - i));
                ZipEntry entry = zip.getNextEntry();
                assertEquals("2024-05-01.txt", entry.getName());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = zip.read(buf)) > 0; ) out.write(buf, 0, n);
                zipped = out.toString("UTF-8");
            }
        }
        assertTrue(String.valueOf(zipped), zipped != null && zipped.contains("order 42 paid") && zipped.contains("timeout"));
    }
}
