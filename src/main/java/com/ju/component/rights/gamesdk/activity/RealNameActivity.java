/*
 * Runs a real-name verification screen. It shows the user's avatar and nickname, fetches a
 * verification QR code by signed API post, renders it, and then polls for the user's verified info
 * every ten seconds. The main-looper handler drives the loop: message 1 starts a background query
 * and message 2 switches to the result panel. Once a certificate number comes back, the result is
 * set to OK and an age-based message is shown. Pressing back before verification broadcasts an
 * exit request and closes the screen.
 */
package com.ju.component.rights.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ju.api.base.ICallback;
import com.ju.component.account.manager.AccountManager;
import com.ju.component.account.task.BackgroundTasks;
import com.ju.component.rights.gamesdk.R;
import com.ju.component.rights.gamesdk.entity.RealInfo;
import com.ju.component.rights.gamesdk.http.PayApiClient;
import com.ju.component.rights.gamesdk.service.AntiAddService;
import com.ju.component.rights.gamesdk.util.GameSdkConfig;
import com.ju.component.rights.gamesdk.util.StatsReporter;
import com.ju.component.rights.gamesdk.util.ViewAnimUtils;
import com.ju.lib.utils.bitmap.BitmapUtils;

import java.util.HashMap;

public class RealNameActivity extends Activity {

    /**
     * Self reference checked by the handler, so messages arriving after finish or destroy are
     * dropped.
     */
    private RealNameActivity activity;
    private ImageView avatarView;
    private TextView nickNameView;
    private ImageView qrView;
    private Bitmap qrBitmap;
    private TextView tipsView;
    private Button requirementButton;
    private RelativeLayout qrLayout;
    private RelativeLayout successLayout;
    private Button confirmButton;
    /**
     * Volatile because the background query writes it while the handler and key handling read it
     * on the main thread.
     */
    private volatile RealInfo.RealBean realBean;
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    queryRealInfo();
                    break;
                case 2:
                    // Read once into a local so the null check and the age come from the same
                    // instance. A null bean gives age 0, which shows the under-18 text.
                    RealInfo.RealBean bean = realBean;
                    int age = bean != null ? bean.getAge() : 0;
                    showAgeResult(age);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set in onCreate and after the QR bitmap is built; their difference in milliseconds, for
     * example 1200, is reported as the show duration.
     */
    private long startTime = 0l;
    private long endTime = 0l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();

        activity = this;
        setContentView(R.layout.real_name_layout);
        bindViews();
        // bindViews must come first because loadAvatar and showQrLayout use the bound views.
        loadAvatar();
        showQrLayout();
    }

    private void bindViews(){
        requirementButton = (Button)findViewById(R.id.btn_requirment);
        avatarView = (ImageView)findViewById(R.id.image_user);
        nickNameView = (TextView)findViewById(R.id.text_nick_name);
        qrView = (ImageView)findViewById(R.id.image_qr);
        tipsView = (TextView)findViewById(R.id.text_tips);
        confirmButton = (Button)findViewById(R.id.btn_confirm);
        qrLayout = (RelativeLayout)findViewById(R.id.qr_layout);
        successLayout = (RelativeLayout)findViewById(R.id.suc_layout);
        // It opens RequirementActivity in a new task.
        requirementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                intent.setClass(RealNameActivity.this, RequirementActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    private void loadAvatar(){
        nickNameView.setText(AccountManager.getInstance().getNickName());
        if(!TextUtils.isEmpty(AccountManager.getInstance().getHeaderUrl())){
            GameSdkConfig.loadImage(new ICallback() {
                @Override
                public void onSuccess(Object object) {
                    Bitmap bitmap = (Bitmap)object;
                    setAvatar(bitmap);
                }
                // Posts to the main-thread handler so the view changes on the UI thread, whatever
                // thread delivers the load callback.
                private void setAvatar(final Bitmap bitmap){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(avatarView != null) {
                                avatarView.setImageBitmap(bitmap);
                                ViewAnimUtils.animate(avatarView, 1,
                                        getResources().getDimensionPixelOffset(R.dimen.dimen_25));
                            }else{
                                avatarView.setImageResource(R.drawable.default_acc);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    Log.i("PayQrActivity", "error is " + error_msg);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            avatarView.setImageResource(R.drawable.default_acc);
                        }
                    });
                }
            }, AccountManager.getInstance().getHeaderUrl());
        }
    }

    /**
     * Shows the QR panel and hides the result panel, then requests the code.
     */
    private void showQrLayout() {
        qrLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        requestRealNameQr();
    }


    /**
     * Called on the worker thread; sends the elapsed milliseconds as a string alongside fixed
     * literal event fields.
     */
    private void reportShowDuration(long showDuration) {
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("eventcode", "200002");
        hashMap.put("curpagetype", "2");
        hashMap.put("curpageid", "-1");
        hashMap.put("showduration", "" + showDuration);
        StatsReporter.getInstance().report(hashMap);
    }

    /**
     * Ages below 18 get the limit text and 18 or above the no-limit text; age 17 gets the limit
     * text. On confirm, an under-18 user also starts AntiAddService through the SDK's stored
     * context, but only when isGamePreventSwitch is 1. The activity finishes in every case.
     */
    private void showAgeResult(final int age){
        qrLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        confirmButton.requestFocus();
        if (age < 18) {
            tipsView.setText(getString(R.string.text_limit));
        } else {
            tipsView.setText(getString(R.string.text_no_limit));
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (age < 18) {
                    if (GameSdkConfig.gameConfig.isGamePreventSwitch == 1) {
                        Intent intent = new Intent(RealNameActivity.this, AntiAddService.class);
                        GameSdkConfig.context.startService(intent);
                    }
                }
                RealNameActivity.this.finish();
            }
        });
    }
    /**
     * The post and the QR bitmap creation both run on the worker; only setImageBitmap is posted to
     * the main thread. Reporting and polling start only when the response is non-empty and the
     * bitmap was built; otherwise no poll is scheduled.
     */
    private void requestRealNameQr(){
        BackgroundTasks.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("type", "16");
                hashMap.put("customerId", AccountManager.getInstance().getCustomerId());
                hashMap.put("accessToken",AccountManager.getInstance().getAccessToken());
                hashMap.put("packageName", GameSdkConfig.getPackageName());
                hashMap.put("productCode", "HGAME");
                hashMap.put("bizId", GameSdkConfig.bizId);
                HashMap<String,String> params = GameSdkConfig.signParams(hashMap);
                String result = PayApiClient.getInstance().post(params);
                if (!TextUtils.isEmpty(result)) {
                    // getDimension cast to int truncates, just as getDimensionPixelOffset does for
                    // the padding.
                    final int qrSize = (int) getResources().getDimension(R.dimen.dimen_522);
                    int qrPadding = getResources().getDimensionPixelOffset(R.dimen.dimen_2);
                    qrBitmap = BitmapUtils.createQrBitmap(result, qrSize, qrSize, qrPadding, false);
                    if (qrBitmap != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                qrView.setImageBitmap(qrBitmap);
                            }
                        });
                        // Taken right after posting the image, before the image is necessarily
                        // drawn.
                        endTime = System.currentTimeMillis();
                        long showDuration = endTime-startTime;
                        reportShowDuration(showDuration);
                        schedulePoll();
                    }
                }

            }
        });

    }

    /**
     * Removes any pending poll first, so at most one message 1 is queued; each call restarts the
     * 10000 ms delay.
     */
    private void schedulePoll() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessageDelayed(1, 10000);
    }
    @Override
    protected void onDestroy() {
        // Clears queued polls and results. A query already running on the worker can still call
        // schedulePoll afterwards, and the handler's destroyed check then drops that message.
        handler.removeCallbacksAndMessages(null);
        if(qrBitmap != null && !qrBitmap.isRecycled()){
            qrBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * A null bean, or one without a certificate number, schedules another poll. A non-empty certNo
     * sets RESULT_OK and sends message 2. realBean is assigned before these checks, so the
     * back-key handler always sees the latest result.
     */
    private void queryRealInfo(){
        BackgroundTasks.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                realBean = PayApiClient.getInstance().queryRealInfo();
                if (realBean == null) {
                    schedulePoll();
                } else if (TextUtils.isEmpty(realBean.getCertNo())) {
                    schedulePoll();
                } else {
                    RealNameActivity.this.activity.setResult(RESULT_OK);
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * 实名认证未完成时按返回键，通知并退出 SDK 应用
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of the back key is intercepted, and only while no verified certNo is
        // known. Every other event, including back after verification, goes to the default
        // handling.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        RealInfo.RealBean bean = realBean;
                        if (null == bean || TextUtils.isEmpty(bean.getCertNo())) {
                            // Sends the exit-app action as a local broadcast to receivers in this
                            // process, then finishes and consumes the event by returning true.
                            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
                            Intent _Intent = new Intent();
                            _Intent.setAction("com.hisense.hitvgame.sdk.exitApp");
                            instance.sendBroadcast(_Intent);//退出sdk app.
                            this.finish();
                            return true;
                        }
                }
                break;

        }
        return super.dispatchKeyEvent(event);
    }
}
