/*
 * Base activity for the app's screens: it keeps the screen on, watches the Home key between
 * onStart and onDestroy, and runs the subclass hooks initView, initData and initListener on the
 * first resume after creation, or on any resume after setRefresh(true). It also offers a loading
 * dialog and an exit prompt, plus an in-app upgrade flow. In that flow a version dialog opens a
 * download dialog, an AndroidUpdateUtil download posts progress to mUpdateHandler, and the handler
 * updates the dialog and launches the installer. For the welcome screen it picks a background
 * image, either from a time window cached in the "welcome_bg_cache" preferences or, for two
 * package names, by querying the API on a worker thread. Another worker thread refreshes that
 * cache and downloads a welcome video. A static flag makes any pause of any instance end the whole
 * process.
 */
package com.torrono.ott.lib.universal.web.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrono.ott.lib.log.LTLog;
import com.torrono.ott.lib.universal.common.cache.ImageCache;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.tool.HttpHelper;
import com.torrono.ott.lib.universal.common.util.AndroidUpdateUtil;
import com.torrono.ott.lib.universal.common.util.HomeWatcher;
import com.torrono.ott.lib.universal.common.view.UpdateDialog;
import com.torrono.ott.lib.universal.common.view.VersionDialog;
import com.torrono.ott.lib.universal.web.interactor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply an activity flag and the three init hooks; onResume calls the hooks in the
 * order view, data, listener.
 */
public abstract class BaseActivity extends Activity implements HomeWatcher.IOnHomeKeyListener {

    private static final String TAG = "BaseActivity";

    /**
     * Only one loading dialog is tracked at a time, because both showProgress variants dismiss the
     * previous one before creating a new one.
     */
    public Dialog mProgressDialog;
    /**
     * Created lazily in onStart and reused across stop/start cycles; stopped and set to null only
     * in onDestroy.
     */
    public HomeWatcher mHomeWatcher;

    private VersionDialog mVersionDialog;
    private UpdateDialog mUpdateDialog;
    private AndroidUpdateUtil mAndroidUpdate;
    private Notification mUpdateNotification;
    /**
     * Latest total and progress from the download, stored by refreshUpdateDialog even when no
     * dialog is shown.
     */
    private int mUpdateTotal;
    private int mUpdateProgress;
    /**
     * Last download message kind seen by mUpdateHandler: doing, done or fail.
     */
    private int mUpdateStatus;
    /**
     * Passed to the VersionDialog constructor each time showVersionDialog builds the dialog.
     */
    public boolean mIsForceUpdate;
    /**
     * When true, download progress is not drawn in the dialog and the installer is not launched
     * once the download finishes.
     */
    private boolean mIsBackUpdate;
    private int mCountDown;
    private String mJumpUrl;
    /**
     * Read from preferences in setWelcomeBg; the worker thread for the two special packages may
     * overwrite it with the URL the API returns.
     */
    private String startImageUrl;
    /**
     * onCreate sets this to true so the first onResume runs the init hooks; onResume clears it, so
     * later resumes skip them.
     */
    public boolean mIsRefresh = false;

    public abstract String getActivityFlag();

    public abstract void initData();

    public abstract void initView();

    public abstract void initListener();

    /**
     * Static, so one value is shared by every instance; onPause reads it to decide whether to end
     * the process.
     */
    public static boolean EXIT_APP_AND_KILL_PROCESS = false;

    /**
     * 更新弹框控制Handler
     */
    public Handler mUpdateHandler = new Handler() {
        // A Handler built without a Looper binds to the thread that creates the activity, so
        // download messages are handled on the UI thread and can safely touch dialogs. Unknown
        // message kinds and null messages are ignored.
        public void handleMessage(android.os.Message msg) {
            if (msg != null) {
                if (msg.what == AndroidUpdateUtil.KEY_DOWNLOAD_DOING) {
                    // 下载过程中刷新下载对话框
                    mUpdateStatus = AndroidUpdateUtil.KEY_DOWNLOAD_DOING;
                    // arg1 carries the total and arg2 the progress, matching the parameter order
                    // of refreshUpdateDialog.
                    refreshUpdateDialog(msg.arg1, msg.arg2);
                } else if (msg.what == AndroidUpdateUtil.KEY_DOWNLOAD_DONE) {
                    // 下载完，隐藏下载对话框，并打开安装程序
                    mUpdateStatus = AndroidUpdateUtil.KEY_DOWNLOAD_DONE;
                    hideUpdateDialog();
                    if (!mIsBackUpdate) {
                        // The installer runs only for a foreground update; a background update
                        // stops after the file is saved.
                        mAndroidUpdate.installAppFile(BaseActivity.this);
                    }
                } else if (msg.what == AndroidUpdateUtil.KEY_DOWNLOAD_FAIL) {
                    // 下载失败，隐藏下载对话框
                    mUpdateStatus = AndroidUpdateUtil.KEY_DOWNLOAD_FAIL;
                    hideUpdateDialog();
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsRefresh = true;
        // FLAG_KEEP_SCREEN_ON keeps the display awake while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mHomeWatcher == null) {
            mHomeWatcher = new HomeWatcher(getApplicationContext());
        }

        // The listener is set again on every start, even when the watcher is reused, before
        // watching begins.
        mHomeWatcher.setOnHomePressedListener(BaseActivity.this);
        mHomeWatcher.startWatch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsRefresh) {
            // The flag is cleared before the hooks run, so a hook that calls setRefresh(true)
            // makes them run again on the next resume.
            mIsRefresh = false;
            initView();
            initData();
            initListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loading dialog is dismissed whenever the activity leaves the foreground, so it
        // cannot stay on screen over another activity.
        hideProgress();

        // Once the static flag is set, the next pause of any instance finishes it, kills the
        // process by its own pid and then calls System.exit.
        if (EXIT_APP_AND_KILL_PROCESS) {
            finish();

            int myPid = android.os.Process.myPid();
            android.os.Process.killProcess(myPid);

            System.exit(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Watching is stopped here and not in onStop, so Home presses are still reported while the
        // activity is stopped but not yet destroyed.
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
            mHomeWatcher = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onHomeLongPressed() {

    }

    @Override
    public void onHomePressed() {

    }

    public void registerPhoneListener(PhoneStateListener listener) {
        // A null listener is ignored. A non-null listener is registered for call-state changes
        // only.
        if (listener != null) {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * 设置activity是否需要刷新，true:需要刷新，false:不需要刷新
     *
     * @param isRefresh
     */
    public void setRefresh(boolean isRefresh) {
        // Passing true makes the init hooks run again on the next onResume; false suppresses them.
        mIsRefresh = isRefresh;
    }

    /**
     * 显示加载动画
     */
    public void showProgress() {
        hideProgress();

        // Uses the translucent dialog style and the default waiting text, because the message
        // passed to createDialogProgressView is null.
        mProgressDialog = new Dialog(this, R.style.alpha_dialog_style);
        mProgressDialog.setContentView(createDialogProgressView(null));
        // Being cancelable, the dialog can be closed with Back while mProgressDialog still refers
        // to it; a later hideProgress then dismisses it again and clears the reference.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * Builds a full-screen vertical layout with a translucent black backdrop, a centred spinner
     * and a caption below it.
     */
    private View createDialogProgressView(String message) {
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.parseColor("#22000000"));

        ProgressBar loadingBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        LinearLayout.LayoutParams proLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingBar.setLayoutParams(proLp);
        layout.addView(loadingBar);

        TextView loadingText = new TextView(this);
        // The spinner and the caption share the proLp object, so this 15 px top margin also
        // applies to the spinner.
        proLp.topMargin = 15;
        loadingText.setTextSize(15);
        loadingText.setLayoutParams(proLp);
        layout.addView(loadingText);

        // A null or empty message falls back to the default waiting caption.
        if ((message != null && !"".equals(message))) {
            loadingText.setText(message);
        } else {
            loadingText.setText("请稍候...");
        }
        return layout;
    }


    /**
     * 显示加载动画
     *
     * @param message   加载动画内显示的文字
     * @param themeName 显示的主题名称（通过R.style获取）
     */
    public void showProgress(String message, int themeName) {
        hideProgress();

        // Zero or a negative id is never a valid style resource, so the platform dialog theme is
        // used in its place.
        if (themeName <= 0) {
            themeName = android.R.style.Theme_Dialog;
        }

        View loadingView = createDialogProgressView(message);

        mProgressDialog = new Dialog(this, themeName);
        mProgressDialog.setContentView(loadingView);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * 隐藏加载动画
     */
    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 弹出退出确认框，确认后退出当前APP
     *
     * @param isFullScreen      是否是全屏
     * @param isExitWithoutProc 是否是直接退出进程
     */
    public void showExitDialog(boolean isFullScreen, boolean isExitWithoutProc) {
        // The confirm button dismisses the dialog, finishes this activity and ends the process
        // with System.exit(0). The cancel button only dismisses the dialog.
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog).setTitle("退出应用").setMessage("您确定要退出本产品？").setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                System.exit(0);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 显示版本对话框
     *
     * @param versionInfo   版本相关信息
     * @param version       APP显示的版本
     * @param downloadUrl   APP下载地址
     * @param isFullScreen  是否使用全屏方式显示
     */
    public void showVersionDialog(String versionInfo, String version, final String downloadUrl, final boolean isFullScreen) {
        // versionInfo must not be null. It is split on ';' and each piece becomes one line of the
        // version notes, so "Fix A;Fix B" shows two lines.
        hideVersionDialog();

        // The save directory is resolved before the dialog is shown. The upgrade button opens a
        // download only if a writable directory was found here.
        final String saveDirPath = getApkSaveDir();
        Log.i(TAG, "showVersionDialog saveDirPath = " + saveDirPath);
        String[] splitVersions = versionInfo.split(";");
        List<String> versionList = new ArrayList<String>();

        if (TextUtils.isEmpty(saveDirPath)) {
            mVersionDialog = new VersionDialog(this, mIsForceUpdate, R.style.alpha_dialog_style, isFullScreen, version);
        } else {
            mVersionDialog = new VersionDialog(this, mIsForceUpdate, R.style.alpha_dialog_style, isFullScreen, version);
        }

        mVersionDialog.setViewText(VersionDialog.ID_UPGRADE, "");
        for (String spString : splitVersions) {
            versionList.add(spString);
        }
        mVersionDialog.setTitle("升级提示");
        mVersionDialog.setVersionContent(versionList);
        mVersionDialog.setViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 升级按钮
                    case VersionDialog.ID_UPGRADE:
                        mVersionDialog.dismiss();
                        // When no writable directory exists, pressing upgrade just closes the
                        // dialog and nothing is downloaded. The download dialog is opened as not
                        // cancelable.
                        if (!TextUtils.isEmpty(saveDirPath)) {
                            showUpdateDialog(downloadUrl, false, isFullScreen);
                        }
                        break;
                    // 取消按钮
                    case VersionDialog.ID_CANCEL:
                        mVersionDialog.dismiss();
                        break;
                }
            }
        });
        mVersionDialog.show();
    }

    /**
     * 隐藏版本更新对话框
     */
    public void hideVersionDialog() {
        if (mVersionDialog != null) {
            mVersionDialog.dismiss();
            mVersionDialog = null;
        }
    }

    /**
     * 显示版本升级下载对话框
     *
     * @param downloadUrl   下载地址
     * @param isOutCancel   对话框是否可被点击消失
     * @param isFullScreen  是否使用全屏方式显示
     */
    public void showUpdateDialog(String downloadUrl, boolean isOutCancel, boolean isFullScreen) {
        // Any previous download dialog is dismissed, so at most one is tracked.
        hideUpdateDialog();

        final String saveDirPath = getApkSaveDir();
        Log.i(TAG, "showUpdateDialog saveDirPath = " + saveDirPath);

        // Without a writable directory the method returns before showing a dialog or starting a
        // download.
        if (TextUtils.isEmpty(saveDirPath)) {
            Log.i(TAG, "showUpdateDialog saveDirPath is empty ");
            return;
        }

        mUpdateDialog = new UpdateDialog(this, R.style.alpha_dialog_style, isFullScreen);
        mUpdateDialog.setUpdateTitle("正在下载");
        mUpdateDialog.setCancelable(isOutCancel);
        mUpdateDialog.show();

        // The file name is the part of the URL after its last '/'. For example, the directory
        // "/sdcard/Download/" and a URL ending in "/app/tv.apk" give "/sdcard/Download/tv.apk". A
        // URL with no '/' is used whole as the name.
        String downFileName = saveDirPath + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        startAppUpdate(downloadUrl, downFileName);
    }

    /**
     * 获取APK存放路径(只读的不行，不可写的也不行)
     *
     * @return APK存放路径
     */
    public String getApkSaveDir() {
        // Returns an existing, writable directory path that ends with '/', or null. Writability is
        // confirmed by creating a test file in checkFileCreateEnabled.
        File saveDir;

        // For one specific channel code only the "data" folder under the system data directory is
        // tried; every other channel walks the fallback list below.
        if (BaseConfig.CHANNEL_CODE.equalsIgnoreCase("anhui_sarft") && Environment.getDataDirectory() != null) {
            // 挑选获取的路径
            saveDir = new File(Environment.getDataDirectory() + "/data/");
            if (!saveDir.exists()) {
                saveDir.mkdir();
            }
        } else {
            // Candidates are tried in order: the public Downloads folder, the external storage
            // root, this app's external cache, then the data folder. Each step is taken only if
            // the previous choice does not exist.
            saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!saveDir.exists() && Environment.getExternalStorageDirectory() != null) {
                // 挑选获取的路径
                saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            }

            if (!saveDir.exists() && this.getExternalCacheDir() != null) {
                // 挑选获取的路径
                saveDir = new File(this.getExternalCacheDir().getAbsolutePath());
            }

            if (!saveDir.exists() && Environment.getDataDirectory() != null) {
                // 挑选获取的路径
                saveDir = new File(Environment.getDataDirectory() + "/data/");
            }

            if (!saveDir.exists()) {
                // mkdir creates only the last path level, so the last candidate is created only if
                // its parent already exists.
                saveDir.mkdir();
            }

            if (!saveDir.exists()) {
                // 如果都不存在，随意取个路径试试
                saveDir = new File("mnt/sdcard/");
            }

            // If even the final fallback does not exist, there is no directory to test and null is
            // returned.
            if (!saveDir.exists()) {
                return null;
            }
        }

        if (checkFileCreateEnabled(saveDir)) {
            String rtSTr = !saveDir.getAbsolutePath().endsWith("/") ? saveDir.getAbsolutePath() + "/" : saveDir.getAbsolutePath();
            return rtSTr;
        } else {
            return null;
        }
    }

    /**
     * Returns true only when the argument is an existing directory in which a file named temp.txt
     * can be created. Null, missing paths and plain files give false.
     */
    private boolean checkFileCreateEnabled(File file) {
        boolean isCreateEnabled = false;

        if (file == null) {
            return isCreateEnabled;
        }

        if (!file.exists()) {
            return isCreateEnabled;
        }

        if (!file.isDirectory()) {
            return isCreateEnabled;
        }

        String toFilePathLast = file.getAbsolutePath();
        String toFilePath;
        if (!toFilePathLast.endsWith("/")) {
            toFilePath = toFilePathLast + "/";
        } else {
            toFilePath = toFilePathLast;
        }

        File createFileTest = new File(toFilePath + "temp.txt");
        try {
            // createNewFile returns false if temp.txt is already there, but the exists() check
            // still passes, so a leftover test file also counts as writable. deleteOnExit only
            // schedules removal for VM exit and does not delete the file now.
            createFileTest.createNewFile();
            if (createFileTest.exists()) {
                createFileTest.deleteOnExit();
                isCreateEnabled = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return isCreateEnabled;
    }

    /**
     * 开始更新APP
     * @param urlPath       APP更新的下载地址
     * @param filePathFull  APP保存的路径
     */
    public void startAppUpdate(String urlPath, String filePathFull) {
        // A new AndroidUpdateUtil is made for every call and given mUpdateHandler, so its
        // progress, completion and failure come back as messages on the UI thread.
        mAndroidUpdate = new AndroidUpdateUtil(mUpdateHandler, urlPath, filePathFull);
        mAndroidUpdate.startAppDownload();
    }

    /**
     * 更新升级下载对话框的状态
     */
    public void refreshUpdateDialog(int total, int progress) {
        // Values are stored before the dialog check, so the latest progress is kept even during a
        // background update or after the dialog is gone.
        mUpdateTotal = total;
        mUpdateProgress = progress;

        if (!mIsBackUpdate && mUpdateDialog != null) {
            mUpdateDialog.updateProgress(total, progress);
        }
    }

    /**
     * 隐藏版本升级下载对话框
     */
    public void hideUpdateDialog() {
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
        }
    }

    /**
     * 欢迎页背景设置
     */
    public void setWelcomeBg(final RelativeLayout layout, final int ressouceId) {
        // With a null layout the method does nothing, and the start-image cache check below is not
        // triggered either.
        if (layout == null) {
            return;
        }
        final SharedPreferences welcomePreferences = getSharedPreferences("welcome_bg_cache", MODE_PRIVATE);
        // Missing keys read as -1 for both times, so when nothing is cached the time-window test
        // fails and the bundled resource is used.
        long startTime = welcomePreferences.getLong("startDate", -1);
        long endTime = welcomePreferences.getLong("endDate", -1);
        startImageUrl = welcomePreferences.getString("startImageUrl", "");
        Log.i("ImageCache", "已存地址启动图片地址:" + startImageUrl);
        long currentTimeMillis = System.currentTimeMillis();
        // For every package other than the two named here, the cached image is used only inside
        // the stored window, bounds included, and only when a URL is stored. For example, start
        // 1000, end 2000 and now 1500 load the cached image; now 2001 uses the resource.
        if (!"com.torrono.ott.ggly.plugin".equals(BaseConfig.PACKAGE_NAME) && !"com.torrono.ott.ggly".equals(BaseConfig.PACKAGE_NAME)) {
            if (currentTimeMillis >= startTime && currentTimeMillis <= endTime && !TextUtils.isEmpty(startImageUrl)) {
                ImageCache.getInstance(this).loadImage(startImageUrl, new ImageCache.OnImageLoadListener() {
                    public void onLoadSuccess(Bitmap bitmap) {
                        // A null bitmap on success leaves the layout's background unchanged; only
                        // onLoadFailure falls back to the resource.
                        if (bitmap != null) {
                            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                layout.setBackground(bd);
                            } else {
                                layout.setBackgroundDrawable(bd);
                            }
                        }

                    }

                    public void onLoadFailure() {
                        Log.i(BaseActivity.TAG, "setWelcomeBg onLoadFailure");
                        layout.setBackgroundResource(ressouceId);
                    }
                });
            } else {
                layout.setBackgroundResource(ressouceId);
            }
        } else {
            (new Thread() {
                // Runs off the UI thread for the two special packages. It fetches a token, posts
                // the launch request with that token, downloads and decodes the image, and then
                // sets the background through runOnUiThread, because views must be changed on the
                // UI thread.
                public void run() {
                    try {
                        String res = HttpHelper.sendGetForm(BaseConfig.API_SERVER + "isg/token");
                        String token = (new JSONObject(res)).getString("data");
                        Log.i("ImageCache", "token请求完成");
                        String startImageServerUrl = BaseConfig.API_SERVER + "gsg/app/launch";
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("Content-Type", "application/json;charset=UTF-8");
                        map.put("Authorization", token);
                        JSONObject object = new JSONObject();
                        object.put("appCode", "YOUR_APP_CODE");
                        object.put("userId", "test");
                        object.put("apkVersion", "3.81.00");
                        Log.i("ImageCache", "请求图片地址参数" + object.toString());
                        String resultStr = HttpHelper.doPost(startImageServerUrl, map, object);
                        // An empty launch response returns without setting any background, so the
                        // layout keeps whatever it already had.
                        if (TextUtils.isEmpty(resultStr)) {
                            return;
                        }

                        JSONObject resultJson = new JSONObject(resultStr);
                        Log.i("ImageCache", "请求图片地址结果" + resultJson.toString());
                        // A non-zero code keeps startImageUrl as read from preferences, so the
                        // download below uses the cached URL; if that is empty, new URL throws and
                        // the catch applies the resource.
                        if (resultJson.optInt("code") == 0) {
                            String data = resultJson.optString("data");
                            JSONObject dataObject = new JSONObject(data);
                            String startupPageUrl = dataObject.optString("startupPageUrl");
                            startImageUrl = BaseConfig.BASE_PATH + startupPageUrl;
                            Log.i("ImageCache", "请求接口的起始图片地址->" + startImageUrl);
                        }
                        URL url = new URL(startImageUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        // Only the connect timeout is set, to 5000 ms.
                        connection.setConnectTimeout(5000);
                        Log.i("ImageCache", "请求接口开始请求");
                        if (connection.getResponseCode() == 200) {
                            Log.i("ImageCache", "请求接口开始请求结束");
                            InputStream inputStream = connection.getInputStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            // decodeStream returns null for data it cannot decode. The UI-thread
                            // check of getBitmap then falls back to the resource instead of
                            // setting an empty drawable.
                            final BitmapDrawable tPicture = new BitmapDrawable(bitmap);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Log.i("ImageCache", "请求接口完毕，设置背景");
                                    if (tPicture.getBitmap() == null) {
                                        layout.setBackgroundResource(ressouceId);
                                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                        layout.setBackground(tPicture);
                                    } else {
                                        layout.setBackgroundDrawable(tPicture);
                                    }

                                }
                            });
                            // The stream is closed after the runnable is posted; this is safe
                            // because the bitmap has already been fully decoded.
                            inputStream.close();
                        } else {
                            Log.i("ImageCache", "请求图片返回码==" + connection.getResponseCode());
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    layout.setBackgroundResource(ressouceId);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                layout.setBackgroundResource(ressouceId);
                            }
                        });
                    }

                }
            }).start();
        }

        // Called on both branches; for the two special packages checkStartImageUpdate does
        // nothing, so only the other packages refresh the cache.
        checkStartImageUpdate();

    }

    /**
     * Posts the channel code and, when the server answers with code 0, compares the returned
     * window, image URL and video URL with the cached ones. On any change, or when the cached
     * video file is missing, it rewrites the cache, downloads the video and prefetches the image.
     * setWelcomeBg reads this cache on a later launch.
     */
    private void checkStartImageUpdate() {
        if (!"com.torrono.ott.ggly".equals(BaseConfig.PACKAGE_NAME) && !"com.torrono.ott.ggly.plugin".equals(BaseConfig.PACKAGE_NAME)) {
            (new Thread(new Runnable() {
                public void run() {
                    try {
                        Context mContext = BaseActivity.this.getApplicationContext();
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("welcome_bg_cache", MODE_PRIVATE);
                        String startImageServerUrl = BaseConfig.API_SERVER + "apk-version/change-start-image";
                        JSONObject object = new JSONObject();
                        object.put("channelCode", BaseConfig.CHANNEL_CODE);
                        String resultStr = HttpHelper.sendPostJSON(startImageServerUrl, object.toString());
                        if (TextUtils.isEmpty(resultStr)) {
                            return;
                        }

                        JSONObject resultJson = new JSONObject(resultStr);
                        LTLog.i("info", "resultJson2-->" + resultJson.toString());
                        if (resultJson.optInt("code") == 0) {
                            String startTime = resultJson.optString("startTime", "");
                            String endTime = resultJson.optString("endTime", "");
                            String startImage = resultJson.optString("startImage", "");
                            String videoUrl = resultJson.optString("videoUrl", "");
                            // Times are parsed in the device's default time zone. An empty or
                            // malformed time throws ParseException, which is caught below, so
                            // nothing is saved.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // The image URL is the EPG server address cut before "login", followed
                            // by the returned image path.
                            String epgUrl = BaseActivity.this.getUrl(BaseConfig.EPG_SERVER);
                            String url = epgUrl + startImage;
                            String oldPath = sharedPreferences.getString("videoPath", "");
                            // The stored times are boxed and compared with the new times as
                            // decimal strings; for example, a stored 5000 and a new "5000" count
                            // as equal.
                            Long oldStartTime = sharedPreferences.getLong("startDate", -1L);
                            Long oldEndTime = sharedPreferences.getLong("endDate", -1L);
                            String newStartTime = sdf.parse(startTime).getTime() + "";
                            String newEndTime = sdf.parse(endTime).getTime() + "";
                            // A rewrite happens if no start time is stored, if either bound or
                            // either URL differs, or if the stored video path points at a missing
                            // file.
                            if (-1L == oldStartTime || !oldStartTime.toString().equals(newStartTime) || !newEndTime.equals(oldEndTime.toString()) || !url.equals(sharedPreferences.getString("startImageUrl", "")) || !videoUrl.equals(sharedPreferences.getString("epgVideoUrl", "")) || BaseActivity.this.isFileMissing(oldPath)) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putLong("startDate", sdf.parse(startTime).getTime());
                                editor.putLong("endDate", sdf.parse(endTime).getTime());
                                editor.putString("startImageUrl", url);
                                // The video is downloaded on this worker thread before commit. If
                                // it fails, the video URL is stored as empty, so a non-empty
                                // server URL mismatches on the next check and the download is
                                // retried.
                                String newNewPath = BaseActivity.this.saveVideoToCache(videoUrl);
                                editor.putString("epgVideoUrl", TextUtils.isEmpty(newNewPath) ? "" : videoUrl);
                                editor.putString("videoPath", newNewPath);
                                editor.commit();
                                // The image is prefetched into ImageCache only after the new
                                // values are committed.
                                ImageCache.getInstance(BaseActivity.this.getApplicationContext()).saveImageToCache(url);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            })).start();
        }
    }

    /**
     * 返回true表示缓存的视频文件已不存在
     */
    private boolean isFileMissing(String path) {
        // An empty path counts as not missing, so having no stored video does not force a rewrite
        // by itself.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            boolean isExist = file.exists();
            Log.i("BaseActivity", "video file isExist-->" + isExist);
            return !isExist;
        } else {
            return false;
        }
    }

    /**
     * Downloads the video into cache/welcome_video and returns the file's absolute path. It
     * returns an empty string for an empty or "null" URL, and also when an I/O, URL or file-open
     * error occurs.
     */
    protected String saveVideoToCache(String url) {
        LTLog.i("BaseActivity", "saveVideoToCache url->" + url);
        String vName = "";
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            return vName;
        } else {
            File path = new File(BaseActivity.this.getCacheDir() + "/welcome_video/");
            if (!path.exists()) {
                path.mkdirs();
            }

            LTLog.i("BaseActivity", "saveVideoToCache, videoUrl = " + path.getAbsolutePath());
            // Every call uses a new time-based name, so a new download does not overwrite an
            // earlier file.
            File file = new File(path, this.getVideoName(url));

            try {
                FileOutputStream fos = new FileOutputStream(file);
                InputStream in = null;
                try {
                    URL videoUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) videoUrl.openConnection();
                    in = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    int length = 0;

                    // Copies the response in 1 KB chunks until read returns -1 at end of stream.
                    while ((length = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }

                    fos.flush();
                } finally {
                    // The nested finally closes the input stream even if closing the output stream
                    // throws.
                    try {
                        fos.close();
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }
                }
                return file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    private String getVideoName(String url) {
        // The suffix is kept only when the last '.' comes after the last '/'. For example,
        // ".../intro.mp4" gives the current millis followed by ".mp4", while ".../v2/video" gives
        // no suffix because its last dot lies before the last slash.
        int last = url.lastIndexOf(".");
        int length = url.length();
        String suffix = last > url.lastIndexOf("/") ? url.substring(last, length) : "";
        long currentTimeMillis = System.currentTimeMillis();
        String vName = currentTimeMillis + suffix;
        return vName;
    }

    private String getUrl(String epgUrl) {
        // Cuts the address just before the first "login". For example, "abc/epg/login.do" gives
        // "abc/epg/"; an address without "login" is returned unchanged.
        return epgUrl.contains("login") ? epgUrl.substring(0, epgUrl.indexOf("login")) : epgUrl;
    }

    /**
     * Sets the shared static flag, so the next onPause of any instance ends the process.
     */
    public void setKillProcessOnPauseMode(boolean killFlag) {
        EXIT_APP_AND_KILL_PROCESS = killFlag;
    }
}
