/*
 * Downloads a zip from a URL into the app's private files directory on a background thread that
 * the constructor starts, and reports progress and a final status through a listener. The
 * constructor stores its inputs and starts a thread whose run calls downloadFileAPK. That method
 * deletes and recreates the target file, asks the server for the content length, then issues a
 * second ranged GET and streams the body to disk in chunks. Each chunk raises onProgress, and the
 * finally block compares bytes read with the expected length to send one onFinished with
 * DOWNLOAD_SUCCESS or DOWNLOAD_FAILED, unless closing a stream throws.
 */
package com.torrono.lrcsparkour.download;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.cocos2dx.lua.AppActivity;

public class DownloadAction implements Runnable
{
    private String urlAddress;

    private String packageName;

    private Context context;

    private static final int BUFFER_SIZE = 8096;

    public static final String Mon_FileName = "36Mob";

    /**
     * Volatile because setDownloadListener may run on another thread while the download thread
     * reads this field before each callback; null silences all callbacks.
     */
    private volatile DownloadListener downloadListener;

    /**
     * 下载成功的标记
     */
    public static final int DOWNLOAD_SUCCESS = 100;

    /**
     * 下载失败的标记
     */
    public static final int DOWNLOAD_FAILED = 101;

    /**
     * 创建后立即在新线程中开始下载
     *
     * @param context
     * @param urlAddress 文件下载的地址
     * @param packageName 对应着在手机保存下载文件时的文件名
     * @param listener 下载状态的接口，在下载线程开始前设置
     */
    public DownloadAction(Context context, String urlAddress, String packageName, DownloadListener listener)
    {

        this.context = context;
        this.packageName = packageName;
        this.urlAddress = urlAddress;
        this.downloadListener = listener;

        // The thread starts only after every field is assigned, so run sees the listener passed
        // here and callers need not call run themselves.
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * 设置下载状态的接口
     */
    public interface DownloadListener
    {

        public void onProgress(int progress);

        public void onFinished(int status);
    }

    /**
     * A listener swapped in mid-download takes effect at the next progress or finish callback;
     * passing null stops further callbacks.
     */
    public void setDownloadListener(DownloadListener listener)
    {

        downloadListener = listener;
    }

    /**
     * 下载文件的方法
     */
    public void downloadFileAPK()
    {
        URL url = null;
        File file = null;
        long startPosition = 0; // 开始的位置
        long completeLength = 0; // 文件的总长度
        int readLength = 0; // 已读取的长度
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        String fileName = null;
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;

        try
        {
            url = new URL(urlAddress);

            // Target is <filesDir>/<packageName>.zip; for example, packageName "a.b" gives
            // ".../files/a.b.zip".
            fileName = String.format("%s%s%s.zip", context.getFilesDir(), File.separatorChar, packageName);

            // deleteOnExit only registers these paths for removal when the VM exits; nothing is
            // removed at this point.
            String srcDirPath = String.format("%s%s%s%s", context.getFilesDir(), File.separatorChar, AppActivity.packageName,  "/src");
            (new File(srcDirPath)).deleteOnExit();

            String resDirPath = String.format("%s%s%s%s", context.getFilesDir(), File.separatorChar, AppActivity.packageName,  "/res");
            (new File(resDirPath)).deleteOnExit();

            String ltDirPath = String.format("%s%s%s", context.getFilesDir(), File.separatorChar, ".LT");
            (new File(ltDirPath)).deleteOnExit();

            file = new File(fileName);
            System.out.println("--->" + fileName);
            // Deleting and then recreating leaves an empty file, so the startPosition read below
            // is always 0 and each download starts from the first byte.
            file.delete();
            file.createNewFile();
            startPosition = file.length();
            System.out.println("File startPosition:" + startPosition);
            // 获得url内容的长度 completeLength
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();

            // getContentLength yields -1 when the server sends no length; readLength can then
            // never equal it in the finally block, so the download is reported as failed.
            completeLength = httpURLConnection.getContentLength();
            System.out.println("File completeLength:" + completeLength);
            // With startPosition 0 this returns early only for an empty resource; the finally
            // block still runs, finds readLength 0 equal to completeLength 0 and reports success.
            if (startPosition == completeLength)
            {
                System.out.println("File 已经下载好了");
                return;
            }

            // The first connection only reads the length; a fresh connection is opened because
            // request headers such as Range cannot be set after connect.
            httpURLConnection.disconnect();
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // 设置下载文件的位置
            System.out.println("File 开始继续下载...");
            httpURLConnection.setRequestMethod("GET");
            // With startPosition 0 this requests "bytes=0-", which is the whole resource.
            httpURLConnection.setRequestProperty("Range", "bytes=" + startPosition + "-");
            httpURLConnection.connect();
            httpURLConnection.getContentLength();
            inputStream = httpURLConnection.getInputStream();
            bufferedInputStream = new BufferedInputStream(inputStream);
            // 获得文件的大小
            fileOutputStream = new FileOutputStream(file);
            int allLength = (int) completeLength;
            int len = -1;
            // 创建数据，将文件内容写入该数据中
            byte[] bytes = new byte[BUFFER_SIZE];
            // 将流中的数据循环写入该数组bytes中
            while ((len = bufferedInputStream.read(bytes)) != -1)
            {
                fileOutputStream.write(bytes, 0, len);
                // Progress is readLength as a truncated percentage of completeLength; for example,
                // 4048 of 8096 bytes gives 50.
                readLength += len;
                if (downloadListener != null)
                    downloadListener.onProgress((int) (100 * ((float) readLength / completeLength)));
            }
            fileOutputStream.flush();
        }
        catch (MalformedURLException ex)
        {
            ex.printStackTrace();
            // Setting -1 makes the finally comparison fail because readLength is never negative,
            // so the listener receives DOWNLOAD_FAILED.
            completeLength = -1;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            completeLength = -1;
        }
        finally
        {
            // Streams are closed before the status is sent; if any close throws, the catch below
            // swallows the exception and no onFinished is delivered.
            try
            {
                if (fileOutputStream != null)
                    fileOutputStream.close();
                if (bufferedInputStream != null)
                    bufferedInputStream.close();
                if (httpURLConnection != null)
                {
                    httpURLConnection.disconnect();
                }
                // 判断文件是否下载完全
                if (readLength == completeLength)
                {
                    if (downloadListener != null)
                        downloadListener.onFinished(DOWNLOAD_SUCCESS);
                    System.out.println("File 成功下载到本地SD卡中");
                }
                else
                {
                    System.out.println("File 下载失败");
                    if (downloadListener != null)
                        downloadListener.onFinished(DOWNLOAD_FAILED);
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
    }


    @Override
    public void run()
    {
        /**
         * 下载文件
         */
        downloadFileAPK();
    }
}
