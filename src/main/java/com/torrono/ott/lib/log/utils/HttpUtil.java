package com.torrono.ott.lib.log.utils;

import com.torrono.ott.lib.log.LogManager;
import com.torrono.ott.lib.log.Printer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Log upload over HTTP.
 */
public class HttpUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Posts the zip as multipart/form-data: part "file" with the zip, part "userid" with
     * LogManager.userid when set. Runs on the calling thread; true on an HTTP 2xx answer.
     */
    public static boolean postUploadZipFile(String url, File zipFile) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", zipFile.getName(),
                        RequestBody.create(MediaType.parse("application/zip"), zipFile));
        if (LogManager.userid != null) {
            body.addFormDataPart("userid", LogManager.userid);
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            Printer.println("日志上传结果：" + response.code());
            return response.isSuccessful();
        } catch (IOException | IllegalArgumentException e) {
            Printer.println("日志上传失败：" + e);
            return false;
        }
    }
}
