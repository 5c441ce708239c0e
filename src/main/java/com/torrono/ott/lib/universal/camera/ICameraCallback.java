package com.torrono.ott.lib.universal.camera;

/**
 * Results of CameraOption: a taken or composed picture (its path), frame download progress and
 * errors (codes 10000-10006, see CameraOption).
 */
public interface ICameraCallback {

    void takePictureSuccess(String srcJson);

    void onProgressChange(long position, long total);

    void onError(int what, String msg);

    void composePictureSuccess(String srcJson);
}
