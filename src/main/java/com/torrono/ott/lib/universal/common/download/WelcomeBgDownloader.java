/*
 * Runs in the background to fetch a welcome background image and remember when to show it. It
 * posts a JSON body carrying a channel code, then reads an image name and a start and end time
 * from the reply. It downloads the image into the app cache directory under a file named by the
 * MD5 of the image name. Finally it records that MD5, the time window in epoch milliseconds and
 * the file path in the welcome_bg_cache preferences. Failures are only logged, and the task
 * returns no result.
 */
package com.torrono.ott.lib.universal.common.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torrono.ott.lib.universal.common.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeBgDownloader extends AsyncTask<String, Void, Void> {

    private Context mCon;

    public WelcomeBgDownloader(Context con){
        mCon = con;
    }

    @Override
    protected Void doInBackground(String... params) {
        if (mCon == null) {
            return null;
        }
        // params[0..3] are all used below
        if (params.length < 4) {
            return null;
        }
        try {
            // The request URL is params[0] followed by params[2]; params[1] is the base for the
            // image URL, and params[3] is the channel code.
            URL url = new URL(params[0] + params[2]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            JSONObject json = new JSONObject();
            json.put("channelCode", params[3]);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-Length", "" + json.toString().getBytes("utf-8").length);
            //根据输出流写入参数
            OutputStreamWriter out = new OutputStreamWriter(
                    connection.getOutputStream());
            //发送请求参数服务器端
            out.write(json.toString());
            out.flush();
            out.close();
            // This is read only after the body has been written and closed. An HTTP error status
            // makes it throw IOException, which the outer catch logs.
            InputStream inputStream = connection.getInputStream();
            byte[] bytes = new byte[1024];
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            int readCount = -1;
            try {
                while ((readCount = inputStream.read(bytes)) != -1) {
                    sb.write(bytes, 0, readCount);
                }
            } finally {
                inputStream.close();
            }
            try {
                JSONObject response = new JSONObject(sb.toString());
                // optInt yields 0 when "code" is absent, so a reply without a code counts as
                // success.
                if (response.optInt("code") != 0) {
                    return null;
                }
                String startImage = response.optString("startImage");
                String startTime = response.optString("startTime");
                String endTime = response.optString("endTime");
                // optString returns an empty string for a missing key, so these checks require all
                // three fields to be present.
                if (TextUtils.isEmpty(startImage)
                        || TextUtils.isEmpty(startTime)
                        || TextUtils.isEmpty(endTime)) {
                    return null;
                }
                String md5 = AppUtil.getMD5(startImage);
                SharedPreferences sp = mCon.getSharedPreferences("welcome_bg_cache", Context.MODE_PRIVATE);
                String cacheMd5 = sp.getString("img", "");
                // A matching MD5 means this image name was already saved with its window, so
                // nothing is fetched.
                if (md5.equals(cacheMd5)) {
                    return null;
                }
                File dir = new File(mCon.getCacheDir() + "/wlecome_bg/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // A new image name gives a new file name; earlier files in the folder are not
                // removed here.
                File img = new File(dir, md5);
                String s = getUrl(params[1]) + startImage;
                URL imgUrl = new URL(s);
                HttpURLConnection urlConn = (HttpURLConnection) imgUrl.openConnection();
                InputStream imgInputStream = urlConn.getInputStream();
                try {
                    FileOutputStream fos = new FileOutputStream(img);
                    try {
                        byte[] bytes1 = new byte[1024];
                        int readCount1 = -1;
                        while ((readCount1 = imgInputStream.read(bytes1)) != -1) {
                            fos.write(bytes1, 0, readCount1);
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                } catch (IOException e) {
                    // The partly written file is deleted before rethrowing, so no truncated image
                    // stays on disk and the preferences stay unchanged.
                    img.delete();
                    throw e;
                } finally {
                    imgInputStream.close();
                }
                // Preferences are written only after the image is fully saved, so imagePath never
                // names a partial download.
                try {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("img", md5);
                    // Both times are parsed with the pattern above in the device's default time
                    // zone. If either fails, nothing is committed and the image stays on disk. The
                    // next run downloads it again, because its MD5 was not stored.
                    editor.putLong("beginDate", df.parse(startTime).getTime());
                    editor.putLong("endDate", df.parse(endTime).getTime());
                    editor.putString("imagePath", img.getAbsolutePath());
                    editor.commit();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUrl(String url) {
        if (url.contains("login")) {
            return url.substring(0, url.indexOf("login"));
        } else {
            return url;
        }
    }
}
