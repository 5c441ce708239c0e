package com.torrono.ott.lib.universal.common.download;

/**
 * Answers of JsonDownload: the body of a POST or a GET, or the reason it failed.
 */
public interface IJsonDownloadCallback {

    void jsonPostDownloadResponse(String response);

    void jsonGetDownloadResponse(String response);

    void jsonDownloadException(String message);
}
