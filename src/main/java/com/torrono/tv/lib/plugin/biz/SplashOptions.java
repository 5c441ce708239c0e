/*
 * Configures and shows the activity's splash image through a fluent builder; display does nothing
 * unless takeEffect(true) was set. display swaps the activity's resources for a SelfResources that
 * serves the stored "splashPath" file, or the given resource id as a fallback. It then asks the
 * API for the current startup image. A new image URL is downloaded into the app's files directory,
 * and its hash and path are stored under "splashMD5" and "splashPath". A downloaded image
 * therefore appears only on a later display call. An empty URL clears both keys.
 */
package com.torrono.tv.lib.plugin.biz;

import android.app.Activity;
import android.content.res.Resources;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.torrono.tv.lib.plugin.biz.bean.Response;
import com.torrono.tv.lib.plugin.biz.bean.StartupBean;
import com.torrono.tv.lib.plugin.biz.bean.StartupRequest;
import com.torrono.tv.lib.plugin.biz.retrofit.Api;
import com.torrono.tv.lib.plugin.biz.retrofit.FileDownloader;
import com.torrono.tv.lib.plugin.biz.retrofit.NetCallback;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.MD5Utils;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;
import com.torrono.tv.lib.plugin.utils.SPUtils;

import java.io.File;
import java.io.IOException;

/**
 * Description: 加载活动启动时的闪屏资源
 */
public class SplashOptions {

    private String mApiUrl; // api接口地址
    private String mResourcesUrl; // 当接口返回的资源地址不包含host，需要传递资源地址的根地址
    private String mAppCode; // 活动应用编码
    private boolean mTakeEffect; // 标识是否生效

    /**
     * Defaults to off, so a caller who never calls takeEffect gets no splash change.
     */
    private SplashOptions() {
        mTakeEffect = false;
    }

    /**
     * Returns a new instance each time, so options never carry over between calls.
     */
    public static SplashOptions get() {
        return new SplashOptions();
    }

    public SplashOptions appCode(String appCode) {
        mAppCode = appCode;
        return this;
    }

    public SplashOptions api(String apiUrl) {
        mApiUrl = apiUrl;
        return this;
    }

    public SplashOptions resources(String resources) {
        mResourcesUrl = resources;
        return this;
    }

    public SplashOptions takeEffect(boolean enabled) {
        mTakeEffect = enabled;
        return this;
    }

    /**
     * 展示闪屏
     *
     * @param activity         activity
     * @param startupImageResId 替换的图片资源
     */
    public void display(final Activity activity, int startupImageResId) {
        if(!mTakeEffect)    // 若判断不生效则忽略
            return;
        Resources res = activity.getResources();
        // 自定义的资源，用于拦截getDrawable的调用，替换系统加载的图片
        final SelfResources selfRes = new SelfResources(activity.getAssets(),
                res.getDisplayMetrics(), res.getConfiguration());
        selfRes.setDefaultResId(startupImageResId);
        // The path is read before the network request, so this display uses the image stored by an
        // earlier run.
        selfRes.setPath(SPUtils.getString(activity, "splashPath", ""));

        // Replaces the activity's ContextThemeWrapper resources field by reflection, so only
        // resource lookups made after this line go through selfRes.
        ReflectionUtils.setField(ReflectionUtils.getClass("android.view.ContextThemeWrapper"), "mResources",
                activity, selfRes);

        // mApiUrl and mAppCode must be set through api() and appCode() before display is called.
        Api api = Api.newInstance(mApiUrl);
        StartupRequest request = new StartupRequest(mAppCode);
        api.validStartup(request, new NetCallback<Response<StartupBean>>() {
            @Override
            public void onSuccess(Response<StartupBean> response) {
                // 1. MD5 判断启动图资源是否更新
                // 2. 本地配置图片资源路径 未更新则使用之前保存的资源
                // 3. 本地配置图片资源路径 已更新则加载最新的资源
                // 4. 本地配置图片资源路径 不存在，即接口返回为空，则移除之前保存的资源
                String imageUrl = response.getData().getImageUrl();
                String splashMD5 = SPUtils.getString(activity, "splashMD5", "");
                if(!TextUtils.isEmpty(imageUrl)){
                    Logger.i("wtf", "image:" + imageUrl + ", md5:" + MD5Utils.encrypt(imageUrl) + ", splash:" + splashMD5);
                }
                // Downloads only when the stored value does not end with the URL's hash; an
                // unchanged URL matches and is skipped, and an empty stored value matches no
                // non-empty hash.
                if (!TextUtils.isEmpty(imageUrl) && !splashMD5.endsWith(MD5Utils.encrypt(imageUrl))) {
                    // The local name is the text after the last '/', for example "img/a.png" gives
                    // "a.png"; a URL with no '/' is used whole.
                    String dest = activity.getFilesDir().getAbsolutePath() + File.separator + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                    // The download URL is the resources root followed by the returned URL, with no
                    // separator added between them.
                    FileDownloader.get().url(mResourcesUrl + imageUrl).path(dest).callback(new FileDownloader.Callback() {
                        @Override
                        public void onSpeed(float speed) {
                            // Speed is only logged; progress below is ignored.
                            Logger.i("wtf", "net speed:" + speed);
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onFinish(String filepath) {
                            // A previous file at a different path is removed before the new hash and path are stored.
                            // Both keys change only after a finished download, so a failed
                            // download keeps the previous values.
                            String path = SPUtils.getString(activity, "splashPath", "");
                            // File.equals compares the path strings, so re-downloading to the same
                            // name keeps the file just written.
                            if(!TextUtils.isEmpty(path) && !new File(path).equals(new File(filepath))) {
                                File last = new File(path);
                                if (last.exists())
                                    last.delete();
                            }
                            // 存储 图片信息
                            SPUtils.setString(activity, "splashMD5", MD5Utils.encrypt(imageUrl));
                            SPUtils.setString(activity, "splashPath", filepath);
                        }

                        @Override
                        public void onError(String errorInfo) {
                            Logger.i("wtf", "splash download error:" + errorInfo);
                        }
                    }).start();
                }
                // With no image from the server, the next display finds no path and falls back to
                // the default resource id.
                if(TextUtils.isEmpty(imageUrl)){
                    SPUtils.remove(activity, "splashMD5");
                    SPUtils.remove(activity, "splashPath");
                }
            }

            @Override
            public void onError(String errorInfo) {
                // A failed request changes nothing stored, so the current splash stays in use.
                Logger.i("wtf", "splash request error:" + errorInfo);
            }
        });
    }

    /**
     * 校验图片exif中的Artist与ImageDescription信息
     * @param path 资源图的绝对路径
     * @return  true/false,校验失败或读取异常时返回false
     */
    private boolean validateExif(String path){
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            String artist = exifInterface.getAttribute(ExifInterface.TAG_ARTIST);
            String imageDescription = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
            // The expected description is MD5Utils.encrypt of the Artist tag followed by a fixed
            // suffix; a missing Artist becomes the text "null" through concatenation.
            String validStr = artist + "EXIF_SALT_PLACEHOLDER";
            // A missing description, a mismatch, or an IOException all end in false.
            if(null != imageDescription)
                return imageDescription.equalsIgnoreCase(MD5Utils.encrypt(validStr));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
