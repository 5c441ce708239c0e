package com.torrono.tv.lib.core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Media downloads: a file through the download queue, an HLS playlist with its segments, and a stopped download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes each event as a line. */
    static class Events implements IDownloadCallback {
        final List<String> lines = new CopyOnWriteArrayList<>();

        @Override
        public void onDownloadStart() {
            lines.add("start");
        }

        @Override
        public void onDownloadLoading(int progress, long downloadedSize, long fileSize) {
            lines.add("loading " + progress + " " + downloadedSize + "/" + fileSize);
        }

        @Override
        public void onDownloadSucceed(String fileUri) {
            lines.add("succeed " + fileUri);
        }

        @Override
        public void onDownloadFail(int errCode, String errMsg) {
            lines.add("fail " + errCode);
        }

        String last() {
            return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    private static byte[] randomBytes(int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return data;
    }

    @Test
    public void helperDownloadsTheAdaptersFilesInTurn() throws Exception {
        String base = ContentBackend.install().baseUrl() + "cdn/";
        final byte[] first = randomBytes(5000);
        ContentBackend.putMedia("queue/a.bin", first);
        ContentBackend.putMedia("queue/b.bin", randomBytes(3000));
        final String dir = tmp.getRoot().getPath();
        final String[] urls = {base + "queue/a.bin", base + "queue/b.bin"};
        final Events events = new Events();
        IDownloadAdapter adapter = new IDownloadAdapter() {
            int next;

            public int getItemCount() { return urls.length; }
            public String getNext() { return urls[next++]; }
            public String getItem(int position) { return urls[position]; }
            public int getCurPosition() { return next - 1; }
            public boolean hasNext() { return next < urls.length; }
            public int getDownloadSpeed() { return 0; }
            public boolean saveAsFile() { return true; }
            public String getSaveDirPath() { return dir; }
            public IDownloadCallback getCallback() { return events; }
        };

        M3u8DownloadHelper helper = M3u8DownloadHelper.instance();
        helper.start(helper.addAdapter(adapter));
        waitFor(() -> events.lines.stream().filter(l -> l.startsWith("succeed")).count() == 2);

        assertEquals("start", events.lines.get(0));
        assertTrue(events.lines.contains("loading 100 5000/5000"));
        File saved = new File(events.lines.stream().filter(l -> l.startsWith("succeed")).findFirst().get().substring(8));
        assertEquals(new File(dir), saved.getParentFile());
        assertTrue(saved.getName().endsWith("a.bin"));
        assertArrayEquals(first, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void playlistIsFetchedThenEverySegment() throws Exception {
        String url = ContentBackend.install().baseUrl() + "cdn/hls/index.m3u8";
        ContentBackend.putMedia("hls/index.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:4\n"
                + "#EXTINF:4.0,\nseg0.ts\n#EXTINF:4.0,\nseg1.ts\n#EXTINF:2.0,\nseg2.ts\n#EXT-X-ENDLIST\n")
                .getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < 3; i++) {
            ContentBackend.putMedia("hls/seg" + i + ".ts", randomBytes(2048 + i));
        }
        final Events events = new Events();

        new M3u8DownloadTask().start(url, 0, false, tmp.getRoot().getPath(), null, new ThreadPoolProxy(2, 2), events);
        waitFor(() -> events.last().startsWith("succeed") || events.last().startsWith("fail"));

        assertEquals("succeed " + url, events.last());
        // progress over the three segments: segment index and count go with it
        assertTrue(events.lines.toString(), events.lines.contains("loading 100 2/3"));
        assertTrue(events.lines.contains("loading 66 1/3"));
        // the playlist file is removed once read
        assertEquals(0, tmp.getRoot().list().length);
    }

    @Test
    public void aPlaylistWithNoFolderToSaveToFails() {
        final Events events = new Events();

        new M3u8DownloadTask().start(ContentBackend.install().baseUrl() + "cdn/hls/index.m3u8", 0, new ThreadPoolProxy(2, 2), events);

        assertEquals("[fail " + IDownloadCallback.CODE_FAIL_INVALID_SAVE_PATH + "]", events.lines.toString());
    }

    @Test
    public void absoluteSegmentUrlsAreFetchedAsGiven() throws Exception {
        String base = ContentBackend.install().baseUrl() + "cdn/";
        ContentBackend.putMedia("hls2/index.m3u8", ("#EXTM3U\n#EXTINF:4.0,\n" + base + "abs/seg0.ts\n"
                + "#EXTINF:4.0,\n" + base + "abs/seg1.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        ContentBackend.putMedia("abs/seg0.ts", randomBytes(1024));
        ContentBackend.putMedia("abs/seg1.ts", randomBytes(1025));
        final Events events = new Events();

        new M3u8DownloadTask().start(base + "hls2/index.m3u8", 0, false, tmp.getRoot().getPath(), null, new ThreadPoolProxy(2, 2), events);
        waitFor(() -> events.last().startsWith("succeed") || events.last().startsWith("fail"));

        assertEquals("succeed " + base + "hls2/index.m3u8", events.last());
    }

    @Test
    public void adaptersAddedTogetherGetTheirOwnTags() {
        M3u8DownloadHelper helper = M3u8DownloadHelper.instance();
        IDownloadAdapter adapter = new IDownloadAdapter() {
            public int getItemCount() { return 0; }
            public String getNext() { return null; }
            public String getItem(int position) { return null; }
            public int getCurPosition() { return 0; }
            public boolean hasNext() { return false; }
            public int getDownloadSpeed() { return 0; }
            public boolean saveAsFile() { return false; }
            public String getSaveDirPath() { return null; }
            public IDownloadCallback getCallback() { return null; }
        };
        String first = helper.addAdapter(adapter);
        String second = helper.addAdapter(adapter);

        assertFalse(first.equals(second));
    }

    @Test
    public void stoppedDownloadLeavesNoFileAndReportsNothingMore() throws Exception {
        String url = ContentBackend.install().baseUrl() + "cdn/slow.bin";
        ContentBackend.putMedia("slow.bin", randomBytes(40 * 1024));
        final Events events = new Events();
        DownloadTask task = new DownloadTask();

        // 1 KB/s: the download is still running when it is stopped
        task.start(url, 1, true, tmp.getRoot().getPath(), "slow.bin", new ThreadPoolProxy(1, 1), events);
        waitFor(() -> events.last().startsWith("loading"));
        task.stop();
        final File file = new File(tmp.getRoot(), "slow.bin");
        waitFor(() -> !file.exists());
        Thread.sleep(300);

        assertFalse(events.lines.toString(), events.lines.stream().anyMatch(l -> l.startsWith("succeed") || l.startsWith("fail")));
    }
}
