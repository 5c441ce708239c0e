/*
 * Keeps a UUID and a device code for this app in private preferences and mirrors both, as one JSON
 * object, in a text file inside a folder named after the package at the root of external storage.
 * Reads try preferences first and then that file, and copy any value found back into preferences.
 * A missing device code is also fetched from content providers of a fixed list of sibling
 * packages. Methods marked for JavaScript let a web page read and set the values, while
 * getDeviceCodeFromLocal also feeds LTContentProvider. The single instance keeps whichever context
 * the first getInstance call passes.
 */
package com.torrono.ott.lib.universal.web.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torrono.ott.lib.universal.common.util.FileUtil;
import com.torrono.ott.lib.universal.common.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountHelper {

    private static final String TAG = "AccountHelper";

    public static final String KEY_UUID = "UUID";
    public static final String KEY_DEVICECODE = "DEVICECODE";
    /**
     * Name of the preferences file used by every read and write here; changing the string would
     * leave values already stored under the old name unreachable.
     */
    public static final String KEY_ACCOUNT = "ACOUNT";

    @JavascriptInterface
    public String getUUID() {
        Log.d(TAG, ">>> getUUID()");
        // Preferences win over the file: once a UUID is cached here, later changes to the external
        // file are not seen.
        SharedPreferences sp = mContext.getSharedPreferences(KEY_ACCOUNT, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, "");
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        //判断外置存储LTACCOUNT.txt是否存在
        String content = getFromDisk(mContext);
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        //在SharePrf记录一份
        try {
            // A malformed file is logged and treated like a missing UUID, because uuid still holds
            // the empty string read from preferences.
            JSONObject jsonObject = new JSONObject(content);
            uuid = jsonObject.optString(KEY_UUID, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(uuid)) {
            // Caches the file value so the next call is answered from preferences alone.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_UUID, uuid);
            editor.commit();
            return uuid;
        }
        return "";
    }

    @JavascriptInterface
    public String getDeviceCode() {
        Log.d(TAG, ">>> getDeviceCode()");
        // Lookup order is preferences, then the external file, then other packages' providers; the
        // result is "" when all three come up empty.
        String deviceCode = getDeviceCodeFromLocal();
        if (TextUtils.isEmpty(deviceCode)) {
            // 本地获取不到，需要再去其余有缓存该值应用中取
            deviceCode = getDeviceCodeFromOtherApps();
            if (!TextUtils.isEmpty(deviceCode)) {
                // A code found in another package is cached in preferences and in the file, so
                // later calls stay local.
                SharedPreferences sp = mContext.getSharedPreferences(KEY_ACCOUNT, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(KEY_DEVICECODE, deviceCode);
                editor.commit();

                // The file is rewritten whole, so the UUID it keeps is whatever preferences hold
                // now, or "" if none is cached.
                String uuid = sp.getString(KEY_UUID, "");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(KEY_UUID, uuid);
                    jsonObject.put(KEY_DEVICECODE, deviceCode);
                    // The result of saveToDisk is not checked; a failed write leaves only the
                    // preferences copy.
                    saveToDisk(mContext, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return deviceCode;
    }

    @JavascriptInterface
    public void setUUID(String uuId) {
        Log.d(TAG, ">>> setUUID()");
        // Stores the UUID with no check for an existing one, unlike setDeviceCode, and always
        // rewrites the file.
        SharedPreferences sp = mContext.getSharedPreferences(KEY_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_UUID, uuId);
        editor.commit();
        // Only the preferences copy of the device code is read here; if the code exists only in
        // the file, the rewritten file gets "" for it.
        String deviceCode = sp.getString(KEY_DEVICECODE, "");
        //绑定到外置存储卡中LTACCOUNT.txt文件中
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_UUID, uuId);
            jsonObject.put(KEY_DEVICECODE, deviceCode);
            saveToDisk(mContext, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same preferences-then-file fallback as getUUID, applied to the device code; it never queries
     * other packages, so the provider can answer with it without starting queries of its own.
     */
    public String getDeviceCodeFromLocal() {
        SharedPreferences sp = mContext.getSharedPreferences(KEY_ACCOUNT, Context.MODE_PRIVATE);
        String deviceCode = sp.getString(KEY_DEVICECODE, "");
        if (!TextUtils.isEmpty(deviceCode)) {
            return deviceCode;
        }
        //判断本地文件是否有存，有就拿出来存到SharePrf
        String content = getFromDisk(mContext);
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        //在SharePrf记录一份
        try {
            JSONObject jsonObject = new JSONObject(content);
            deviceCode = jsonObject.optString(KEY_DEVICECODE, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(deviceCode)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_DEVICECODE, deviceCode);
            editor.commit();
            return deviceCode;
        }
        return "";
    }

    /**
     * 设置盒子编码，已有编码时不覆盖
     *
     * @param deviceCode
     * @return 1--成功 0 --失败
     */
    @JavascriptInterface
    public int setDeviceCode(String deviceCode) {
        Log.d(TAG, ">>> setDeviceCode()");
        // getDeviceCode may itself find a code in another package and cache it, in which case this
        // call refuses and returns 0 without writing.
        if (!TextUtils.isEmpty(getDeviceCode())) {
            return 0;
        }
        SharedPreferences sp = mContext.getSharedPreferences(KEY_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_DEVICECODE, deviceCode);
        editor.commit();
        String uuid = sp.getString(KEY_UUID, "");
        //绑定到外置存储卡中LTACCOUNT.txt文件中
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_UUID, uuid);
            jsonObject.put(KEY_DEVICECODE, deviceCode);
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns 0 only on a JSON error, and by then preferences already hold the new code.
            return 0;
        }
        // The saveToDisk result is not consulted, so 1 means preferences were written, not that
        // the file was.
        saveToDisk(mContext, jsonObject.toString());
        return 1;
    }

    /**
     * Name of the shared file inside the package-named folder at the root of external storage.
     */
    public static final String FILE_ACOUNT = "LTACCOUNT.txt";

    private String getFromDisk(Context context) {
        // With storage not mounted, the file is treated as absent and "" is returned.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + getPackageName(context)
                    + File.separator
                    + FILE_ACOUNT;
            File file = new File(path);
            if (!file.exists()) {
                return "";
            }
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Reads in 1 KB chunks into memory, so the whole file becomes one string.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                bos.close();
                is.close();
                // Decoding uses the platform default charset, the same one saveToDisk encodes with
                // through getBytes.
                return bos.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                // closeQuietly covers an exit through an exception; on success the stream was
                // already closed above.
                FileUtil.closeQuietly(is);
            }
        }
        return "";
    }

    private boolean saveToDisk(Context context, String content) {
        // Returns false when storage is not mounted, when the folder or file cannot be created, or
        // when writing fails; returns true once the content is written.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            String authPath = path.getAbsolutePath()
                    + File.separator
                    + getPackageName(context)
                    + File.separator
                    + FILE_ACOUNT;
            File file = new File(authPath);
            if (!file.exists()) {
                try {
                    path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator + getPackageName(context));
                    if (!path.exists()) {
                        // mkdir creates only one level, which is enough here because the parent is
                        // the storage root itself.
                        boolean res = path.mkdir();
                        if (!res) {
                            return false;
                        }
                    }
                    boolean isMake = file.createNewFile();
                    if (!isMake) {
                        return false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            OutputStream out = null;
            try {
                // FileOutputStream truncates the file, so it always holds exactly the latest JSON
                // object and never appended data.
                out = new FileOutputStream(file);
                byte[] content_byte = content.getBytes();
                out.write(content_byte, 0, content_byte.length);
                out.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                FileUtil.closeQuietly(out);
            }
        }
        return false;
    }

    private String getPackageName(Context mContext) {
        return mContext.getPackageName();
    }

    /**
     * Packages queried in order for a device code. The name split across two literals joins into
     * one, which gives twelve entries.
     */
    private String[] packageNames = new String[]{"com.torrono.kalaok2", "com.torrono.ott.health",
            "com.torrono.ott.ggly", "com.torrono.ott.mxly", "com.torrono.ott.ysj", "com.torrono.ott.erge",
            "com.torrono.ott.lama", "com.torrono.ott.mcsj", "com.torrono.ott.qzly", "com.torrono.ott" +
            ".affiche", "com.torrono.ott.ahdj", "com.torrono.ott.sxdj"};

    private String getDeviceCodeFromOtherApps() {

        try {
            for (String packageName : packageNames) {
                Log.d(TAG, "authority = " + packageName);
                // Matches the URI that LTContentProvider registers: its authority is its own
                // package name and its path is deviceCode.
                Uri uri = Uri.parse("content://" + packageName + "/deviceCode");
                Cursor cursor = null;
                try {
                    // A package that is not installed or has no such provider yields null or an
                    // exception, and either way the loop moves on to the next name.
                    cursor = mContext.getContentResolver().query(uri, null, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        // Reads the first column of the first row. An empty value, which
                        // LTContentProvider returns when it has no code, does not stop the search.
                        String deviceCode = cursor.getString(0);
                        if (!TextUtils.isEmpty(deviceCode)) {
                            return deviceCode;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private Context mContext;
    private static AccountHelper mInstance;

    private AccountHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked creation; the context from the first call is kept for the life of the
     * process, and contexts passed later are ignored.
     */
    public static AccountHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AccountHelper.class) {
                if (mInstance == null) {
                    mInstance = new AccountHelper(context);
                }
            }
        }
        return mInstance;
    }
}
