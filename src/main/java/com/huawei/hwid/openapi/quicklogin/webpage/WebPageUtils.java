/*
 * Static helpers for the quick-login web pages: sizing a dialog to the screen, starting a terms or
 * policy request, finding and unpacking a cached html file, and clearing WebView data. The html
 * path is a directory joined directly to a base name and ".html". unzipHtmlFile writes to that
 * path, and findHtmlFileName reads it back through checkHtmlFile. No state is kept between calls.
 */
package com.huawei.hwid.openapi.quicklogin.webpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import com.huawei.hwid.openapi.quicklogin.util.HtmlFileUtils;
import com.huawei.hwid.openapi.quicklogin.util.PathUtils;
import com.huawei.hwid.openapi.quicklogin.util.log.HwLogger;
import com.huawei.hwid.openapi.quicklogin.util.log.LogMessageUtil;
import com.huawei.hwid.openapi.quicklogin.request.TermsRequest;
import com.huawei.hwid.openapi.quicklogin.request.task.WebTaskExecutor;
import com.huawei.hwid.openapi.quicklogin.request.task.callback.TermsCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class WebPageUtils
{
  public static DisplayMetrics getDisplayMetrics(Activity activity)
  {
    DisplayMetrics metrics = new DisplayMetrics();
    // The metrics are read again on each call, so every use reflects the display's current
    // orientation.
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return metrics;
  }

  public static void resizeDialog(Activity activity, Dialog dialog)
  {
    if (dialog != null) {
      WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
      // Portrait 1080x1920 gives a dialog 1026 wide and 1536 high; landscape 1920x1080 gives 1478
      // wide and 972 high, since the int cast truncates.
      if (getDisplayMetrics(activity).heightPixels > getDisplayMetrics(activity).widthPixels) {
        params.height = (int)(getDisplayMetrics(activity).heightPixels * 0.8D);
        params.width = (int)(getDisplayMetrics(activity).widthPixels * 0.95D);
      } else {
        params.height = (int)(getDisplayMetrics(activity).heightPixels * 0.9D);
        params.width = (int)(getDisplayMetrics(activity).widthPixels * 0.77D);
      }
      dialog.getWindow().setAttributes(params);
    }
  }

  /**
   * The request runs asynchronously through WebTaskExecutor, and its result reaches the caller
   * only through the callback.
   */
  public static void openTermsOrPolicy(Context context, String termsOrPolicy, TermsCallback callback) {
    Bundle bundle = new Bundle();
    bundle.putString("termsOrPolicy", termsOrPolicy);
    TermsRequest request = new TermsRequest(context, bundle);
    WebTaskExecutor.execute(context, request, callback);
  }

  // Returns the cached html file name if it exists and matches the expected name, else null.
  public static String findHtmlFileName(Context context, String type)
  {
    String htmlDir = PathUtils.getHtmlDirectory(context);
    // Type "2" selects the file name variant for true; any other value, including null, selects
    // the one for false.
    String baseName = "2".equals(type) ? HtmlFileUtils.getHtmlFileName(context, true) : HtmlFileUtils.getHtmlFileName(context, false);
    String expectedName = baseName + ".html";
    String fileName = checkHtmlFile(htmlDir, baseName);
    // The name found must also match the expected name ignoring case, or null is returned.
    if (TextUtils.isEmpty(fileName)) {
      fileName = null;
    } else if (!(fileName.equalsIgnoreCase(expectedName))) {
      fileName = null;
    }
    return fileName;
  }

  public static String checkHtmlFile(String dir, String baseName) {
    String name = null;
    try {
      // The directory is joined without a separator, so dir must already end with one.
      File file = new File(dir + baseName + ".html");
      boolean exists = file.exists();
      if (exists) {
        HwLogger.debug("HwID_OpenSDK_LOG_quicklogin[200104/200104]", "html file name is :" + file.getName());
        name = file.getName();
      }
    } catch (Exception e) {
      // Any failure is logged and treated like a missing file, giving null.
      HwLogger.debug("HwID_OpenSDK_LOG_quicklogin[200104/200104]", "Exception / " + e.toString(), e);
    }
    return name;
  }

  public static boolean deleteFile(String path) {
    if (path == null) return false;
    return HtmlFileUtils.deleteFile(new File(path));
  }

  public static void clearWebViewData(Context context, WebView webView) {
    try {
      // These databases are removed by name; a database that is absent does not throw.
      context.deleteDatabase("webview.db");
      context.deleteDatabase("webviewCache.db");
      if (webView != null) {
        webView.stopLoading();
        webView.freeMemory();
      }
    } catch (Exception e) {
      HwLogger.error("HwID_OpenSDK_LOG_quicklogin[200104/200104]", LogMessageUtil.format("call clearWebviewData err:" + e.toString()));
    }
  }

  public static boolean unzipHtmlFile(String zipPath, String outDir, String baseName) {
    int bufferSize = 4096;
    boolean success = false;
    ZipInputStream zipIn = null;
    BufferedInputStream bufferedIn = null;
    BufferedOutputStream bufferedOut = null;
    FileInputStream fileIn = null;
    FileOutputStream fileOut = null;
    try {
      File zipFile = new File(zipPath);
      // A missing archive still leads to its parent directory being created; opening it then
      // throws and is caught, so the result is false.
      if ((!(zipFile.exists())) && (!(new File(zipFile.getParent())).mkdirs())) {
        return false;
      }
      fileIn = new FileInputStream(zipPath);
      bufferedIn = new BufferedInputStream(fileIn);
      zipIn = new ZipInputStream(bufferedIn);
      ZipEntry entry;
      // Entries are copied one after another into the same file, so only the last entry's bytes
      // remain.
      while ((entry = zipIn.getNextEntry()) != null)
      {
        HwLogger.debug("Unzip: ", "=" + entry);
        byte[] buffer = new byte[bufferSize];
        // Every entry is written to the same target file.
        File outFile = new File(outDir + baseName + ".html");

        // The output directory is created on demand; failing to create it aborts with false.
        File outParent = new File(outFile.getParent()); 
        if ((!(outParent.exists())) && (!(outParent.mkdirs()))) {
          return false;
        }
        fileOut = new FileOutputStream(outFile);
        bufferedOut = new BufferedOutputStream(fileOut, bufferSize);
        int read = 0;
        // read returns -1 at the end of the current entry, so this loop copies exactly one entry.
        while ((read = zipIn.read(buffer, 0, bufferSize)) != -1) {
          bufferedOut.write(buffer, 0, read);
        }
        bufferedOut.flush();
        fileOut.close();
      }
      // Reached only after every entry is copied; an archive with no entries still returns true.
      success = true;
    } catch (Exception e) { success = false;
      HwLogger.debug("HwID_OpenSDK_LOG_quicklogin[200104/200104]", "Exception / " + LogMessageUtil.format(e.toString()), e);
    } finally {
      // Each stream is closed in its own try so that one failed close does not stop the others;
      // fileOut may already have been closed in the loop.
      if (fileIn != null)
        try {
          fileIn.close(); } catch (IOException e) {
          HwLogger.debug("HwID_OpenSDK_LOG_quicklogin[200104/200104]", "IOException / " + LogMessageUtil.format(e.toString()), e);
        } 
      if (bufferedOut != null)
        try {
          bufferedOut.close(); } catch (IOException e) {
          HwLogger.debug("HwID_OpenSDK_LOG_quicklogin[200104/200104]", "IOException / " + LogMessageUtil.format(e.toString()), e);
        } 
      if (bufferedIn != null)
        try {
          bufferedIn.close(); } catch (IOException e) {
          HwLogger.debug("HwID_OpenSDK_LOG_quicklogin[200104/200104]", "IOException / " + LogMessageUtil.format(e.toString()), e);
        } 
      if (zipIn != null)
        try {
          zipIn.close(); } catch (IOException e) {
          HwLogger.debug("HwID_OpenSDK_LOG_quicklogin[200104/200104]", "IOException / " + LogMessageUtil.format(e.toString()), e);
        } 
      if (fileOut != null)
        try {
          fileOut.close(); } catch (IOException e) {
          HwLogger.debug("HwID_OpenSDK_LOG_quicklogin[200104/200104]", "IOException / " + LogMessageUtil.format(e.toString()), e);
        }
    }
    return success;
  }
}
