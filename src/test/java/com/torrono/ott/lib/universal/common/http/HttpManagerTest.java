package com.torrono.ott.lib.universal.common.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torrono.ott.lib.universal.common.util.HttpMessageUtil;
import com.torrono.stub.backend.UniversalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** Log upload: HttpManager sends the log file as a multipart POST, with progress and the server's answer on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpManagerTest {

    @Test
    public void aLogFileIsUploadedWithProgressAndTheAnswer() throws Exception {
        byte[] log = new byte[5000];
        for (int i = 0; i < log.length; i++) log[i] = (byte) ('a' + i % 26);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lt-log.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(log);
        }
        final HttpMessage[] answer = new HttpMessage[1];
        final long[] progress = new long[2];

        HttpManager.getInstance().startUpload(UniversalBackend.install().baseUrl() + "universal/upload", 7, 0, null,
                file.getPath(), "{\"userId\":\"u1\"}", (command, message) -> answer[0] = message, (position, total) -> {
                    progress[0] = position;
                    progress[1] = total;
                });
        for (int i = 0; i < 1000 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotNull(answer[0]);
        assertEquals(200, answer[0].mResponseCode);
        assertEquals("{\"code\":0,\"files\":1}", HttpMessageUtil.getString(answer[0]));
        assertEquals(5000, progress[0]);
        assertEquals(5000, progress[1]);
        UniversalBackend.Upload upload = UniversalBackend.uploads().get(UniversalBackend.uploads().size() - 1);
        assertEquals("lt-log.txt", upload.fileName);
        assertArrayEquals(log, upload.data);
    }

    @Test
    public void aPointUploadIsSentIn300KbParts() throws Exception {
        byte[] log = new byte[400 * 1024];
        for (int i = 0; i < log.length; i++) log[i] = (byte) ('a' + i % 26);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lt-log-big.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(log);
        }
        final HttpMessage[] answer = new HttpMessage[1];
        int before = UniversalBackend.uploads().size();

        HttpManager.getInstance().startUploadPoint(UniversalBackend.install().baseUrl() + "universal/upload", 8, 0, null,
                file.getPath(), "{\"userId\":\"u1\"}", (command, message) -> answer[0] = message, (position, total) -> { });
        for (int i = 0; i < 1000 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotNull(answer[0]);
        assertEquals(200, answer[0].mResponseCode);
        List<UniversalBackend.Upload> parts = UniversalBackend.uploads().subList(before, UniversalBackend.uploads().size());
        assertEquals(2, parts.size());
        assertArrayEquals(Arrays.copyOfRange(log, 0, 300 * 1024), parts.get(0).data);
        assertArrayEquals(Arrays.copyOfRange(log, 300 * 1024, log.length), parts.get(1).data);
    }
}
