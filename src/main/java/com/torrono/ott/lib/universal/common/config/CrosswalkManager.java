/*
 * Asks a server whether the crosswalk library should be used, downloads it into the app's private
 * lib directory when the server's version differs from the one kept in preferences, and loads it
 * with System.load. checkCrosswalkLib probes that directory for writability, then runs
 * CrosswalkLoader, an AsyncTask that posts device details, reads the JSON reply and either
 * downloads or loads the existing file. The download helper reports through IDownloadListener,
 * which the loader implements to move its progress dialog and store the version after a successful
 * load. returnCheckResult passes outcomes to the caller and, on failure, deletes the file and
 * blanks the stored version.
 */
package com.torrono.ott.lib.universal.common.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.torrono.ott.lib.universal.common.util.AndroidUtil;
import com.torrono.ott.lib.universal.common.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * crosswalk version manager
 */
@Deprecated
public class CrosswalkManager {
    /**
     * Name of the preference file whose version key holds the library version last loaded after a
     * download; that value is sent to the server and compared with its reply.
     */
    public static final String CROSSWALK_PREF_NAME = "crosswalk_pref";
    public static final int MSG_CROSSWALK_CHECK_FINISHED = 0x4001;

    /**
     * doInBackground runs the check and the synchronous download on a worker thread, so
     * onProgress, onStatusChanged and the caller's onCheckResult all run there too; the dialog is
     * only touched through runOnUiThread, publishProgress and onPostExecute.
     */
    private static class CrosswalkLoader extends AsyncTask<Void, Integer, Void> implements IDownloadListener {
        private Activity mAty;
        private ICrosswalkCheckCallback mCallback;
        private ProgressDialog dialog;
        /**
         * Set before a download starts and written to preferences by onStatusChanged only once the
         * downloaded file has loaded.
         */
        private String remoteCWVersion;

        public CrosswalkLoader(Activity aty, ICrosswalkCheckCallback callback) {
            this.mAty = aty;
            this.mCallback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built here on the UI thread but shown only when doInBackground decides a download is
            // needed; cancelling is disabled so it stays until onPostExecute.
            dialog = new ProgressDialog(mAty, android.R.style.Theme_DeviceDefault_Dialog);
            dialog.setTitle("检测到新版本");
            dialog.setMessage("正在下载程序运行所必需的组件，请稍后...");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setIndeterminate(false);//显示确定进度
            dialog.setMax(100);//最大值
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Null when the request cannot be sent, the server answers with an HTTP error, or the
            // body is not JSON.
            JSONObject json = requestCompatibility(mAty);
            if (json == null) {
                Log.i("info", "向接口查询crosswalk数据失败，返回json为空");
                returnCheckResult(mAty, mCallback, false);
                return null;
            }

            //请求查询返回status
            int status = json.optInt("status", -1);
            if (status != 0) {
                Log.e("info", "向接口查询crosswalk数据失败，json>>>" + json);
                returnCheckResult(mAty, mCallback, false);
                return null;
            }

            if (json.optBoolean("cw_switch", false)) {//服务器开启了crosswalk功能
                SharedPreferences sp = mAty.getSharedPreferences(CROSSWALK_PREF_NAME, Context.MODE_PRIVATE);
                // Null when no version was ever stored and blank after a failed check; either way
                // a non-empty server version differs and triggers a download.
                String currCWVersion = sp.getString("version", null);
                remoteCWVersion = json.optString("cw_version", null);
                if (!TextUtils.isEmpty(remoteCWVersion) && !remoteCWVersion.equals(currCWVersion)) {//服务器有新版本
                    // The dialog must be shown on the UI thread, not on this worker.
                    mAty.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    });
                    File fileDir = mAty.getDir("lib", Context.MODE_PRIVATE);
                    if (fileDir != null) {
                        if (!fileDir.exists()) {
                            Log.i("info", "目标文件夹不存在，开始尝试新建：" + fileDir.getAbsolutePath());
                            fileDir.mkdirs();
                            Log.i("info", "目标文件夹新建成功！");
                        }
                        String pathStr = fileDir.getAbsolutePath();
                        if (pathStr.endsWith("/")) {
                            pathStr += "libxwalkcore.so";
                        } else {
                            pathStr += "/libxwalkcore.so";
                        }
                        // Deletes the current library before download writes a fresh file at the
                        // same path; if the download then fails, returnCheckResult deletes the
                        // partial file as well.
                        File f = new File(pathStr);
                        f.delete();
                        // Blocks until the transfer ends, calling onProgress per chunk and
                        // onStatusChanged with the outcome before it returns.
                        download(this, json.optString("cw_url"), pathStr);//下载
                    }
                } else {
                    //直接加载
                    returnCheckResult(mAty, mCallback, loadCrosswalkLib(mAty) == 0);
                }
            } else {//服务器没有开启crosswalk功能
                // A disabled switch also reports failure, so returnCheckResult removes any
                // downloaded library and its stored version.
                returnCheckResult(mAty, mCallback, false);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is a percentage from onProgress, matching the dialog maximum of 100.
            dialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs after doInBackground returns, so after a download the result has already been
            // delivered before the dialog closes.
            if (dialog != null) {
                dialog.dismiss();
            }
        }


        @Override
        public void onProgress(long progress, long total) {
            // getContentLength is -1 when the server sends no length, and then no progress is
            // published. Example: 512000 of 1024000 bytes gives (int) 50.0, so 50.
            if (total > 0) {
                publishProgress((int) (progress * 100.0f / total));
            }
        }

        @Override
        public void onStatusChanged(int resultCode) {
            // download passes 0 only after every byte is written and the streams are flushed and
            // closed, and -1 on any IOException.
            if (resultCode == 0) {
                int res = loadCrosswalkLib(mAty);
                if (res == 0) {
                    SharedPreferences sp = mAty.getSharedPreferences(CROSSWALK_PREF_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Stored only after System.load succeeds, so a later check skips the download
                    // only for a library that loaded.
                    editor.putString("version", remoteCWVersion);
                    editor.commit();
                    returnCheckResult(mAty, mCallback, true);
                } else {
                    returnCheckResult(mAty, mCallback, false);
                }
            } else {
                returnCheckResult(mAty, mCallback, false);
            }
        }
    }

    /**
     * crosswalk version check call back class
     */
    public interface ICrosswalkCheckCallback {
        /**
         * Receives true when the library loaded and false for every other reported outcome; for
         * checks run by CrosswalkLoader it arrives on the background thread.
         */
        void onCheckResult(boolean success);
    }


    /**
     * 启动检测crosswalk库
     */
    public static void checkCrosswalkLib(Activity aty, ICrosswalkCheckCallback callback) {
        //检测lib目录可写性
        if (!checkFileSystemWritable(aty)) {
            // An unwritable directory fails at once on the caller's thread, and returnCheckResult
            // also deletes any library file and blanks the stored version.
            returnCheckResult(aty, callback, false);
        } else {
            CrosswalkLoader loader = new CrosswalkLoader(aty, callback);
            // AsyncTask.execute must be called on the UI thread, so checkCrosswalkLib must be too.
            loader.execute();
        }
    }

    /**
     * Tests writability by creating a temp.txt probe in the private lib directory, adding the
     * separator only when the path lacks one.
     */
    private static boolean checkFileSystemWritable(Context context) {
        if (context == null) {
            return false;
        }
        String libDirName = "lib";
        File fileDir = context.getDir(libDirName, Context.MODE_PRIVATE);
        if (fileDir == null) {
            return false;
        }

        String pathStr = fileDir.getAbsolutePath();
        if (!pathStr.endsWith("/")) {
            pathStr += "/";
        }
        pathStr += "temp.txt";

        return isAbleToCreateFile(pathStr);
    }

    private static boolean isAbleToCreateFile(String fullName) {
        if (TextUtils.isEmpty(fullName)) {
            return false;
        }

        File file = new File(fullName);
        try {
            // createNewFile returns false when the file already exists, so existence decides
            // instead and a probe left by an earlier check still counts as writable. deleteOnExit
            // only schedules removal at VM shutdown, so the file stays while the process runs.
            file.createNewFile();
            if (file.exists()) {
                file.deleteOnExit();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks only for the fixed libxwalkcore.so name that the loader downloads and loads.
     */
    public static boolean isExistCrosswalk(Context context) {
        if (context == null) {
            return false;
        }
        String libDirName = "lib";
        File fileDir = context.getDir(libDirName, Context.MODE_PRIVATE);
        if (fileDir == null) {
            return false;
        }
        String pathStr = fileDir.getAbsolutePath();
        if (pathStr.endsWith("/")) {
            pathStr += "libxwalkcore.so";
        } else {
            pathStr += "/libxwalkcore.so";
        }
        File f = new File(pathStr);
        return f.exists();
    }

    /**
     * Same check for any file name inside the private lib directory.
     */
    public static boolean isExistCrosswalk(Context context, String soName) {
        if (context == null) {
            return false;
        }
        String libDirName = "lib";
        File fileDir = context.getDir(libDirName, Context.MODE_PRIVATE);
        if (fileDir == null) {
            return false;
        }

        String pathStr = fileDir.getAbsolutePath();
        if (pathStr.endsWith("/")) {
            pathStr += soName;
        } else {
            pathStr += "/" + soName;
        }
        File f = new File(pathStr);
        return f.exists();
    }

    /**
     * Catches Throwable because System.load reports a library it cannot link with
     * UnsatisfiedLinkError, an Error rather than an Exception. Returns 0 on success and -1 for a
     * null path or any failure.
     */
    private static int loadLib(String libPath) {
        if (libPath != null) {
            try {
                System.load(libPath);
                return 0;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 加载crosswalk库
     *
     * @return 0:成功;-1:失败
     */
    public static int loadCrosswalkLib(Context context) {
        // Checks that the file exists first, so a missing library returns -1 without calling
        // System.load.
        if (context == null) {
            return -1;
        }
        String libDirName = "lib";
        File fileDir = context.getDir(libDirName, Context.MODE_PRIVATE);
        if (fileDir == null) {
            return -1;
        }
        String pathStr = fileDir.getAbsolutePath();
        if (pathStr.endsWith("/")) {
            pathStr += "libxwalkcore.so";
        } else {
            pathStr += "/libxwalkcore.so";
        }
        File f = new File(pathStr);
        if (!f.exists()) {
            return -1;
        }
        return loadLib(pathStr);
    }

    /**
     * Same as above for any file name in the lib directory.
     */
    public static int loadCrosswalkLib(Context context, String soName) {
        if (context == null) {
            return -1;
        }
        String libDirName = "lib";
        File fileDir = context.getDir(libDirName, Context.MODE_PRIVATE);
        if (fileDir == null) {
            return -1;
        }

        String pathStr = fileDir.getAbsolutePath();
        if (pathStr.endsWith("/")) {
            pathStr += soName;
        } else {
            pathStr += "/" + soName;
        }
        File f = new File(pathStr);
        if (!f.exists()) {
            return -1;
        }
        return loadLib(pathStr);
    }


    /**
     * 请求 crosswalk兼容性
     */
    private static JSONObject requestCompatibility(Context context) {
        // Collects the package name, channel, stored library version, app version and device build
        // fields into one request. JSONObject.put with a null value removes the key, so
        // curr_cw_version is left out when no version was stored. A JSONException is only logged
        // and the partly filled object is still posted.
        if (context == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            SharedPreferences sp = context.getSharedPreferences(CrosswalkManager.CROSSWALK_PREF_NAME, Context.MODE_PRIVATE);
            String currCWVersion = sp.getString("version", null);

            json.put("product_id", context.getPackageName());
            json.put("user_id", "");
            json.put("channel_code", BaseConfig.CHANNEL_CODE);
            json.put("curr_cw_version", currCWVersion);
            json.put("apk_version_name", AndroidUtil.getVersionName(context));
            json.put("apk_version_code", AndroidUtil.getVersionCode(context));
            json.put("device_device", Build.DEVICE);
            json.put("android_sdk_version", Build.VERSION.SDK_INT);
            json.put("android_release", Build.VERSION.RELEASE);
            json.put("device_hardware", Build.HARDWARE);
            json.put("device_manufacturer", Build.MANUFACTURER);
            json.put("device_brand", Build.BRAND);
            json.put("device_model", Build.MODEL);
            json.put("device_os_version", Build.DISPLAY);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("info", "JSON异常，在构建参数，查询crosswalk兼容性时，遇到json异常");
        }
        // When PLATFORM_SERVER is empty, postJson returns null without a request and the loader
        // reports failure.
        return postJson(BaseConfig.PLATFORM_SERVER, json);
    }

    /**
     * 发送json
     */
    private static JSONObject postJson(String url, JSONObject json) {
        // Posts the JSON body with 2-second connect and read timeouts and parses the reply as a
        // JSON object; any failure returns null.
        if (TextUtils.isEmpty(url) || json == null) {
            return null;
        }
        Log.i("postJson", "url post >>>" + url + ",  parma>>>" + json.toString());// 打印入参
        HttpURLConnection conn = null;
        OutputStreamWriter osw = null;
        InputStream is = null;
        try {
            URL requestUrl = new URL(url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Content-Length", json.toString().getBytes("utf-8").length + "");
            osw = new OutputStreamWriter(conn.getOutputStream());
            osw.write(json.toString());
            osw.flush();
            osw.close();
            is = conn.getInputStream();
            byte[] by = new byte[1024];
            int l = 0;
            StringBuilder sb = new StringBuilder();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((l = is.read(by)) != -1) {
                bos.write(by, 0, l);
            }
            // The body is decoded only after all bytes are collected, so a multi-byte UTF-8
            // character split across two 1024-byte reads stays intact.
            sb.append(bos.toString("utf-8"));
            is.close();
            Log.i("postJson", "url post >>>" + url + ",  response>>>" + sb.toString());
            return new JSONObject(sb.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(osw);
            FileUtil.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }


    /**
     * 下载文件
     *
     * @param url        下载链接
     * @param saveFullUrl 输出路径
     */
    private static String download(IDownloadListener listener, String url, String saveFullUrl) {
        // Streams url into saveFullUrl and returns its absolute path, or null. A null listener or
        // an empty url or path returns null without calling the listener; otherwise the listener
        // gets progress per chunk and then one onStatusChanged call with 0 or -1.
        if (listener == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(saveFullUrl)) {
            return null;
        }
        File file = new File(saveFullUrl);
        try {
            // A failure here is only logged; the FileOutputStream below creates the file or
            // throws, which reports -1.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }


        FileOutputStream fileOutputStream = null;
        HttpURLConnection conn = null;
        InputStream in = null;

        try {
            fileOutputStream = new FileOutputStream(file);


            conn = (HttpURLConnection) new URL(url).openConnection();

            //设置连接超时时间
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            // Widened from int; -1 when the length is unknown, which onProgress treats as no
            // progress.
            long file_total_size = conn.getContentLength();
            long file_cur_size = 0;
            //连接成功之后，得到输入流，这个输入流就是文件的内容
            in = conn.getInputStream();
            byte[] bs = new byte[1024];
            int len = -1;
            while ((len = in.read(bs)) != -1) {
                fileOutputStream.write(bs, 0, len);
                file_cur_size += len;
                // Called once per chunk of up to 1024 bytes with the running total.
                listener.onProgress(file_cur_size, file_total_size);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            in.close();
            listener.onStatusChanged(0);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            listener.onStatusChanged(-1);
        } finally {
            FileUtil.closeQuietly(fileOutputStream);
            FileUtil.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }


    /**
     * A null callback or context does nothing, not even cleanup. Any false result deletes
     * libxwalkcore.so and blanks the stored version, so the next enabled check downloads again.
     */
    private static void returnCheckResult(Context context, ICrosswalkCheckCallback callback, boolean res) {
        if (callback == null || context == null) {
            return;
        }
        if (res) {
            callback.onCheckResult(true);
        } else {
            clearCrosswalkInfo(context, "libxwalkcore.so");
            callback.onCheckResult(false);
        }
    }




    /**
     * Writes a blank version rather than removing the key, so requestCompatibility then sends an
     * empty curr_cw_version instead of omitting it.
     */
    private static void clearCrosswalkInfo(Context context, String soName) {
        if (context == null) {
            return;
        }
        String libDirName = "lib";
        File fileDir = context.getDir(libDirName, Context.MODE_PRIVATE);
        if (fileDir != null) {
            String pathStr = fileDir.getAbsolutePath();
            if (pathStr.endsWith("/")) {
                pathStr += soName;
            } else {
                pathStr += "/" + soName;
            }
            File f = new File(pathStr);
            f.delete();
        }
        saveCrosswalkInfo(context, "");
    }


    private static void saveCrosswalkInfo(Context context, String cwInfo) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(CrosswalkManager.CROSSWALK_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("version", cwInfo);
        // commit writes synchronously, so the cleared version is stored before the callback runs.
        editor.commit();
    }

    /**
     * Implemented by CrosswalkLoader; download calls both methods on its own thread.
     */
    private interface IDownloadListener {
        void onProgress(long progress, long total);

        void onStatusChanged(int resultCode);
    }
}
