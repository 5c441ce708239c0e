/*
 * Chooses the plugin apk path the loader should use. init copies the bundled raw resource "tvsdk"
 * to plugin/cache/<name>.apk, reads the current static version from the encrypted raw "channel"
 * config and compares it with the version stored in preferences. On a version change it stores the
 * new version, deletes any downloaded apk and picks the cached copy. Otherwise a downloaded apk is
 * picked only when its SHA-256 matches the stored hash and its own encrypted config lists the
 * current static version. The outcome is kept in mSdkLoadPath for getSdkLoadPath.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.sdk.commplatform.framework.aes.AES;
import com.sdk.commplatform.framework.aes.AESKEY;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class SdkUtils
{

    /**
     * Set once by init and used as the file name in both the cache and download directories; a
     * non-empty value makes later init calls return immediately.
     */
    private static volatile String mSdkFileName;
    /**
     * Stays empty until init picks a path, so getSdkLoadPath returns "" before that.
     */
    private static volatile String mSdkLoadPath = "";
    private static String CONFIGPATH = "res/raw/config.properties";

    public static void init(Context context, String fileName)
            throws InvalidKeyException, NoSuchAlgorithmException, Exception
    {
        // init must run before getDownloadSdkFile or getCacheSdkFile give useful files, since both
        // name the file with mSdkFileName.
        if (!StringUtil.isEmpty(mSdkFileName))
        {
            return;
        }
        mSdkFileName = fileName + ".apk";
        // The bundled copy is rewritten on each first init so the fallback file is in place before
        // any path is chosen.
        copyCacheSdkFile(context);

        String cur = SdkUtils.getCurrentStaticVersion(context);
        String lastSdkStaticVersion = SharePerfUtil.getStaticVersion(context);
        // The stored version is hex text of AES ciphertext under key3 and is decoded before the
        // comparison.
        lastSdkStaticVersion = AES.aes128decryptString(AES
                .hexToByte(lastSdkStaticVersion), AESKEY.getKey3());
        Log.d("SdkUtils", "currentStaticVersion = " + cur
                + ",lastStaticVersion = " + lastSdkStaticVersion);
        // Example: stored "3" and current "4" takes this branch, saving an encrypted "4" and
        // deleting the downloaded apk.
        if (StringUtil.isEmpty(lastSdkStaticVersion)
                || !lastSdkStaticVersion.equals(cur))
        {
            String aesCur = AES.bytesToHex(AES.aes128encrypt(cur, AESKEY
                    .getKey3()));
            SharePerfUtil.setStaticVersion(context, aesCur);
            deleteDownFile(context);
            File file = getCacheSdkFile(context);
            mSdkLoadPath = file.getAbsolutePath();
        }
        else
        {
            // Same version as last run, so a previously downloaded apk may be used.
            judgeLoadDynamicApk(context, cur);
        }
    }

    private static void judgeLoadDynamicApk(Context context, String currentStatic)
            throws InvalidKeyException, UnsupportedEncodingException,
            NoSuchAlgorithmException, Exception
    {
        final String TAG = "SdkUtils";
        Log.d(TAG, "judgeLoadDynamicApk");
        // Each miss here, whether no download or a hash mismatch, falls back to the cached copy.
        if (getDownloadSdkFile(context).exists())
        {
            String path = getDownloadSdkFile(context).getAbsolutePath();
            String lastDownHash = SharePerfUtil.getSdkFileHash(context);
            lastDownHash = AES.aes128decryptString(AES
                    .hexToByte(lastDownHash), AESKEY.getKey3());
            String currentDownHash = FileUtil.getFileSha256(path);
            Log.d(TAG, "lastDownHash = " + lastDownHash + "currentDownHash = "
                    + currentDownHash);
            // The stored hash is compared with the file's freshly computed SHA-256 hex; a changed
            // or partly written download differs and is not loaded.
            if (!StringUtil.isEmpty(lastDownHash)
                    && lastDownHash.equals(currentDownHash))
            {
                doJudgeStaticAndDynamic(context, path, currentStatic);
            }
            else
            {
                File file = getCacheSdkFile(context);
                mSdkLoadPath = file.getAbsolutePath();
            }
        }
        else
        {
            File file = getCacheSdkFile(context);
            mSdkLoadPath = file.getAbsolutePath();
        }
    }

    /**
     * The download is accepted when its SdkStaticVersionExt lists the current static version as one
     * of its comma-separated entries. For example, "3,4" lists "3", but "13" does not.
     */
    private static void doJudgeStaticAndDynamic(Context context, String path,
            String currentStatic)
    {
        String result = getCurrentStaticExt(path);
        if (!StringUtil.isEmpty(result) && !StringUtil.isEmpty(currentStatic)
                && listsVersion(result, currentStatic))
        {
            Log.d("SdkUtils", "doJudgeStaticAndDynamic is adapt");
            mSdkLoadPath = path;
        }
        else
        {
            Log.d("SdkUtils", "doJudgeStaticAndDynamic is not adapt");
            File file = getCacheSdkFile(context);
            mSdkLoadPath = file.getAbsolutePath();
        }
    }

    private static boolean listsVersion(String ext, String version)
    {
        // Entries are trimmed, so "3, 4" also lists "4".
        for (String item : ext.split(","))
        {
            if (item.trim().equals(version))
            {
                return true;
            }
        }
        return false;
    }

    private static void deleteDownFile(Context context)
    {
        Log.d("SdkUtils", "deleteDownFile");
        File file = getDownloadSdkFile(context);
        if (file.exists())
        {
            file.delete();
        }
    }

    /**
     * The old copy is deleted and then recopied. A copy failure removes the partial copy and stops
     * init, so a later init can try again.
     */
    private static void copyCacheSdkFile(Context context)
    {
        File file = getCacheSdkFile(context);
        if (file.exists())
        {
            file.delete();
        }

        try
        {
            copyCacheSdkFromRaw(context);
            Log.d("SdkUtils", "copyCacheSdkFromRaw");

        }
        catch (IOException e)
        {
            e.printStackTrace();
            file.delete();
            mSdkFileName = null;
            throw new IllegalStateException("copyCacheSdkFromRaw failed", e);
        }
    }

    /**
     * Reads raw resource "channel", decrypts it with key3, parses it as UTF-8 properties and
     * returns CurrentSdkStaticVersion; any failure is logged and yields "".
     */
    public static String getCurrentStaticVersion(Context context)
    {
        InputStream in = null;
        String staticVersion = "";
        try
        {
            Properties pro = new Properties();

            in = context.getResources().openRawResource(
                    context.getResources().getIdentifier("channel", "raw",
                            context.getPackageName()));
            String result = AES.aes128decryptString(FileUtil
                    .inputStream2Bytes(in), AESKEY.getKey3());
            pro.load(new ByteArrayInputStream(result.getBytes("UTF-8")));
            String property = pro.getProperty("CurrentSdkStaticVersion");
            staticVersion = property == null ? "" : property;

            Log.i("SdkUtils", "CurrentSdkStaticVersion = " + property);

        }
        catch (Exception e)
        {
            Log.e("SdkUtils", "readChannelConfig exception ", e);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    Log.e("SdkUtils", "e = ", e);
                }
            }
        }
        return staticVersion;
    }

    /**
     * Opens the apk as a jar, reads res/raw/config.properties in 1024-byte chunks, decrypts it
     * with key2 and returns SdkStaticVersionExt; "" on any exception, null when the key is absent.
     */
    private static String getCurrentStaticExt(String filePath)
    {
        final String TAG = "SdkUtils";
        Log.d(TAG, "readConfig filePath = " + filePath);
        JarFile jarFile = null;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        String staticVersionExt = "";
        Properties pro = new Properties();
        try
        {
            byte[] buffer = new byte[1024];
            int readed = -1;
            jarFile = new JarFile(filePath);
            JarEntry je = jarFile.getJarEntry(CONFIGPATH);
            in = jarFile.getInputStream(je);
            out = new ByteArrayOutputStream();
            while ((readed = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, readed);
            }

            // This config uses key2, while the channel config and the preference values use key3.
            byte[] confByte = AES.aes128decrypt(out.toByteArray(), AESKEY
                    .getKey2());
            pro.load(new ByteArrayInputStream(confByte));
            staticVersionExt = pro.getProperty("SdkStaticVersionExt");
            Log.d(TAG, "readConfig SdkStaticVersionExt = " + staticVersionExt);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (jarFile != null)
            {
                try
                {
                    jarFile.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return staticVersionExt;
    }

    /**
     * Streams are closed in finally even on failure; an IOException propagates to
     * copyCacheSdkFile, which deletes the partial file.
     */
    private static void copyCacheSdkFromRaw(Context context) throws IOException
    {
        InputStream in = null;
        FileOutputStream out = null;
        try
        {
            Resources resources = context.getResources();
            in = resources.openRawResource(resources.getIdentifier("tvsdk",
                    "raw", context.getPackageName()));
            File desFile = getCacheSdkFile(context);
            out = new FileOutputStream(desFile);
            FileUtil.copyStream(in, out);
        }
        finally
        {
            FileUtil.closeStream(in);
            FileUtil.closeStream(out);
        }
    }

    /**
     * Creates the cache directory on demand; the file itself is only named here, not created.
     */
    private static File getCacheSdkFile(Context context)
    {
        File file = new File(getPluginBaseDir(context), "cache");
        if (!file.exists())
            file.mkdirs();
        return new File(file, mSdkFileName);
    }

    /**
     * This class only reads and deletes the downloaded file; nothing here writes it.
     */
    public static File getDownloadSdkFile(Context context)
    {
        return new File(getDownloadSdkDir(context), mSdkFileName);
    }

    public static File getDownloadSdkDir(Context context)
    {
        File file = new File(getPluginBaseDir(context), "download");
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    public static String getSdkLoadPath()
    {
        Log.d("SdkUtils", "load dynamic path = " + mSdkLoadPath);
        return mSdkLoadPath;
    }

    /**
     * getDir already returns an app-private directory, so mkdirs is only a guard.
     */
    private static File getPluginBaseDir(Context context)
    {
        File file = context.getDir("plugin", Context.MODE_PRIVATE);
        if (!file.exists())
            file.mkdirs();
        return file;
    }
}
