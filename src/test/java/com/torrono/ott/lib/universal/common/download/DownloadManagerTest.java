package com.torrono.ott.lib.universal.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torrono.ott.lib.universal.common.http.IOnDownLoadStatusChangeListener;
import com.torrono.ott.lib.universal.common.http.IOnProgressChangeListener;
import com.torrono.stub.backend.BackendServer;
import com.torrono.stub.backend.UniversalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The page's startDownload: a file from the server lands at the page's path, with progress and a final status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadManagerTest {

    private final List<Integer> statuses = new ArrayList<>();
    private final long[] lastProgress = new long[2];

    private final IOnProgressChangeListener progress = (position, total) -> {
        lastProgress[0] = position;
        lastProgress[1] = total;
    };
    private final IOnDownLoadStatusChangeListener status = (url, s) -> statuses.add(s);

    private void waitForStatus() throws InterruptedException {
        for (int i = 0; i < 1000 && statuses.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static byte[] data(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) (i % 251);
        return data;
    }

    @Test
    public void downloadsTheWholeFileWithProgressAndDone() throws Exception {
        byte[] data = data(40000);
        UniversalBackend.putFile("whole.bin", data);
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "whole.bin");

        DownloadManager.getInstance().startDownload(UniversalBackend.fileUrl("whole.bin"), target.getPath(), 0, 0, 0, null, progress, status);
        waitForStatus();

        assertEquals(Arrays.asList(DownloadThread.STATUS_DONE), statuses);
        assertEquals(40000, lastProgress[0]);
        assertEquals(40000, lastProgress[1]);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void resumesAPartialFileFromItsLength() throws Exception {
        byte[] data = data(30000);
        UniversalBackend.putFile("part.bin", data);
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "part.bin");
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(data, 0, 4096);
        }

        DownloadManager.getInstance().startPointDownload(UniversalBackend.fileUrl("part.bin"), target.getPath(), 0, null, progress, status);
        waitForStatus();

        assertEquals(Arrays.asList(DownloadThread.STATUS_DONE), statuses);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void resumesFromAServerThatIgnoresTheRange() throws Exception {
        byte[] data = data(30000);
        UniversalBackend.install().route("/norange/", request -> BackendServer.Response.bytes("application/octet-stream", data));
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "norange.bin");
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(data, 0, 4096);
        }

        DownloadManager.getInstance().startPointDownload(UniversalBackend.install().baseUrl() + "norange/file.bin", target.getPath(), 0, null, progress, status);
        waitForStatus();

        assertEquals(Arrays.asList(DownloadThread.STATUS_DONE), statuses);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aMissingFileReportsNoTotalSize() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.bin");

        DownloadManager.getInstance().startDownload(UniversalBackend.fileUrl("none.bin"), target.getPath(), 0, 0, 0, null, progress, status);
        waitForStatus();

        assertEquals(Arrays.asList(DownloadThread.STATUS_ERROR_TOTAL_SIZE), statuses);
    }
}
