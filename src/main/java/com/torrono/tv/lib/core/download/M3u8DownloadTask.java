package com.torrono.tv.lib.core.download;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Downloads a playlist into a directory and reads the segment URLs from it. The segments are then
 * downloaded one at a time in list order, and their progress is reported as one combined value.
 */
public class M3u8DownloadTask implements IDownloadTask {

    //Download url
    private String mDownloadUrl;
    //Prefix url
    private String mTsBaseUrl;
    //Download speed
    private int mDownloadSpeed;
    //Download Category
    private boolean mSaveAsFile;
    //Savepath
    private String mDefaultDirPath;
    //Callback function
    private IDownloadCallback mCallback;
    //thread pool
    private ThreadPoolProxy mThreadProxy;
    //download thread
    private DownloadRunnable mDownloadRunnable;
    //Real url list for download
    private ArrayList<String> mTsFileUrls;
    //Current download order
    private int mCurTsUrlIndex = 0;

    /**
     * Start download task
     *
     * @param downloadUrl    Download url
     * @param downloadSpeed  download speed
     * @param threadProxy    thread pool
     * @param downloadCallBk callback
     */
    public void start(String downloadUrl, int downloadSpeed, ThreadPoolProxy threadProxy,
                      IDownloadCallback downloadCallBk) {
        start(downloadUrl, downloadSpeed, false, null, null, threadProxy, downloadCallBk);
    }

    /**
     * Start the download task
     *
     * @param downloadUrl    Download url
     * @param downloadSpeed  download speed
     * @param saveAsFile     true Permanently stored download, false Temporarily stored download
     * @param dirPath        Directory the m3u8 file is saved to; when it is empty nothing is downloaded
     *                       and CODE_FAIL_INVALID_SAVE_PATH is reported
     * @param threadProxy    thread pool
     * @param downloadCallBk callback
     */
    @Override
    public void start(String downloadUrl, int downloadSpeed, boolean saveAsFile, String dirPath,
                      String tsBaseUrl, ThreadPoolProxy threadProxy, IDownloadCallback downloadCallBk) {
        this.mDownloadUrl = downloadUrl;
        this.mSaveAsFile = saveAsFile;
        this.mDefaultDirPath = dirPath;
        this.mDownloadSpeed = downloadSpeed;
        this.mThreadProxy = threadProxy;
        this.mCallback = downloadCallBk;
        // CODE_FAIL_INVALID_DOWNlOAD_URL is reported on the caller's thread, before anything is queued.
        if (isEmpty(this.mDownloadUrl) || this.mThreadProxy == null) {
            if (this.mCallback != null) {
                this.mCallback.onDownloadFail(IDownloadCallback.CODE_FAIL_INVALID_DOWNlOAD_URL, "下载地址为空");
            }
            return;
        }
        // Resetting the index makes a reused task begin at the first segment and forward
        // onDownloadStart again.
        mCurTsUrlIndex = 0;
        initUrl();

        //download m3u8 file
        if (!isEmpty(this.mDefaultDirPath)) {
            downloadM3u8();
        } else if (this.mCallback != null) {
            this.mCallback.onDownloadFail(IDownloadCallback.CODE_FAIL_INVALID_SAVE_PATH, "存储文件夹路径为空");
        }
    }

    /**
     * stop download task
     */
    @Override
    public void stop() {
        // Clearing mCallback means later events from a runnable that is still active reach nobody.
        // The inner callback calls this after the final success or after any failure.
        if (mDownloadRunnable != null) {
            mDownloadRunnable.stop();
        }
        removeRunnable();

        mDownloadUrl = null;
        mDownloadSpeed = 0;
        mTsBaseUrl = null;
        mDefaultDirPath = null;
        mCallback = null;
        mThreadProxy = null;
        mDownloadRunnable = null;
        mTsFileUrls = null;
    }

    /**
     * Pause the download task
     */
    @Override
    public void pause() {
        if (mDownloadRunnable != null) {
            mDownloadRunnable.pause();
        }
    }

    /**
     * Continue download task
     */
    @Override
    public void resume() {
        if (mDownloadRunnable != null) {
            mDownloadRunnable.resume();
        }
    }

    /**
     * Remove the download task from the thread pool
     */
    private void removeRunnable() {
        if (mThreadProxy != null && mDownloadRunnable != null) {
            mThreadProxy.remove(mDownloadRunnable);
        }
    }

    /**
     * Download m3u8 file
     */
    private void downloadM3u8() {
        // The playlist is the only download saved to a directory. Its saved path comes back as a
        // non-empty filePath in onDownloadSucceed.
        if (mThreadProxy != null) {
            mDownloadRunnable = new DownloadRunnable(mDownloadUrl, mDownloadSpeed,
                    true, mDefaultDirPath, null, mInnerCallback);
            mThreadProxy.execute(mDownloadRunnable);
        }
    }

    /**
     * download ts file
     */
    private void downloadTs() {
        // Requires mTsFileUrls to be filled and mCurTsUrlIndex to be within its bounds.
        if (mThreadProxy != null) {
            mDownloadRunnable = new DownloadRunnable(mTsFileUrls.get(mCurTsUrlIndex), mDownloadSpeed,
                    false, null, null, mInnerCallback);
            mThreadProxy.execute(mDownloadRunnable);
        }
    }

    /**
     * Parse the m3u8 file, obtain the ts file download link, and save it in the local list
     *
     * @param m3u8FilePath
     */
    private void parseRealUrls(String m3u8FilePath) {
        // The argument is the saved playlist file's path. A missing file or a directory returns
        // without touching mTsFileUrls.
        File m3u8File = new File(m3u8FilePath);
        if (!m3u8File.exists() || m3u8File.isDirectory()) {
            return;
        }

        mTsFileUrls = new ArrayList<>();

        boolean nextIsReal = false;
        FileInputStream m3u8FileInputStream = null;
        try {
            m3u8FileInputStream = new FileInputStream(m3u8File);
            InputStreamReader inputStreamReader = new InputStreamReader(m3u8FileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (isEmpty(line)) {
                    continue;
                }
                // The first non-empty line after an "#EXTINF" line becomes a segment URL unless it
                // contains "ENDLIST". Blank lines are skipped without clearing the flag. For
                // example, mTsBaseUrl "B" and line "seg1.ts" give "B/seg1.ts".
                if (line.contains("#EXTINF")) {
                    nextIsReal = true;
                    continue;
                }
                if (nextIsReal && !line.contains("ENDLIST")) {
                    String realUrl = (line.startsWith("http://") || line.startsWith("https://"))
                            ? line : mTsBaseUrl + "/" + line;
                    mTsFileUrls.add(realUrl);
                }
                nextIsReal = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the file stream releases the file; the reader wrappers hold no other
                // resource.
                if (m3u8FileInputStream != null) {
                    m3u8FileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private void initUrl() {
        if (mDownloadUrl == null || "".equals(mDownloadUrl)) {
            return;
        }
        mTsBaseUrl = mDownloadUrl.substring(0, mDownloadUrl.lastIndexOf("/"));
    }

    /**
     * Delete file
     *
     * @param filePath
     */
    private void deleteFile(String filePath) {
        if (isEmpty(filePath)) {
            return;
        }
        try {
            File tempFile = new File(filePath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isEmpty(String str) {
        return (str == null || "".equals(str));
    }

    /**
     * The same callback serves the playlist and every segment. A non-empty filePath on success
     * marks the playlist download.
     */
    private IDownloadCallback mInnerCallback = new IDownloadCallback() {
        @Override
        public void onDownloadStart() {
            // The index is 0 for both the playlist and the first segment, so start is forwarded
            // for each of them.
            if (mCallback != null && mCurTsUrlIndex == 0) {
                mCallback.onDownloadStart();
            }
        }

        @Override
        public void onDownloadLoading(int progress, long curProgress, long totalProgress) {
            if (mCallback != null && mTsFileUrls != null) {
                // Combined percentage across segments: with 4 segments, index 1 and segment
                // progress 50, (100 + 50) / 4 = 37. The last two values passed on are the segment
                // index and the segment count.
                int showProgress = (int) ((mCurTsUrlIndex * 100f + progress) / mTsFileUrls.size());
                mCallback.onDownloadLoading(showProgress, mCurTsUrlIndex, mTsFileUrls.size());
            }
        }

        @Override
        public void onDownloadFail(int code, String msg) {
            if (mCallback != null) {
                mCallback.onDownloadFail(code, msg);
            }
            // Any failure ends the whole task; the segment is not retried.
            stop();
        }

        @Override
        public void onDownloadSucceed(String filePath) {
            // Takes the finished runnable out of the pool queue before the next one is queued.
            removeRunnable();
            if (!isEmpty(filePath)) {
                //download m3u8 file, continue download ts file
                //parse the downloaded result to get the real file list
                parseRealUrls(filePath);
                //Delete this file
                deleteFile(filePath);
                //Judging whether the file list is empty, download if it is full
                if (mTsFileUrls.size() > 0) {
                    //Download the first one
                    downloadTs();
                } else {
                    if (mCallback != null) {
                        // Code -2 means the playlist yielded no segment URLs.
                        mCallback.onDownloadFail(-2, "m3u8文件下载失败");
                    }
                    stop();
                }
            } else if (mTsFileUrls != null && mTsFileUrls.size() > 0 &&
                    mCurTsUrlIndex == mTsFileUrls.size() - 1) {
                //Download the last ts file, respond to the successful callback, and end
                if (mCallback != null) {
                    // Success reports the playlist URL, not a file path.
                    mCallback.onDownloadSucceed(mDownloadUrl);
                }
                stop();
            } else {
                //Download the next one
                mCurTsUrlIndex = mCurTsUrlIndex + 1;
                // Advances to the next segment in list order.
                downloadTs();
            }
        }
    };
}
