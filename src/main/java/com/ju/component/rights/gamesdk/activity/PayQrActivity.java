/*
 * Shows a payment QR code for the order in GameSdkConfig.payOrder, together with the user's
 * nickname, avatar, goods name and price, and waits for the payment outcome. onCreate records a
 * failed result first, then loadPayInfo gets the QR content. It is fetched either by a signed API
 * post on a background task or through PayUrlRequester, and in both cases it reaches the
 * main-thread handler as message 101, which renders the bitmap. A QrPoller started at the same
 * time reports back through the ISdkPayStatusListener callbacks. These hop onto the main thread to
 * show a success dialog or a keep-waiting dialog. onDestroy stops the poller.
 */
package com.ju.component.rights.gamesdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ju.api.base.ICallback;
import com.ju.component.account.manager.AccountManager;
import com.ju.component.account.task.BackgroundTasks;
import com.ju.component.rights.gamesdk.PayUrlRequester;
import com.ju.component.rights.gamesdk.R;
import com.ju.component.rights.gamesdk.api.ISdkPayStatusListener;
import com.ju.component.rights.gamesdk.dialog.PaySuccessDialog;
import com.ju.component.rights.gamesdk.http.PayApiClient;
import com.ju.component.rights.gamesdk.service.QrPoller;
import com.ju.component.rights.gamesdk.util.GameLog;
import com.ju.component.rights.gamesdk.util.GameSdkConfig;
import com.ju.component.rights.gamesdk.util.ViewAnimUtils;
import com.ju.lib.utils.bitmap.BitmapUtils;

import java.util.HashMap;
import java.util.UUID;

public class PayQrActivity extends Activity implements ISdkPayStatusListener {

    private Context context;
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView goodsNameView;
    private TextView priceView;
    private ImageView qrView;
    private String goodsPrice;
    private Bitmap qrBitmap;

    /**
     * Created in loadPayInfo only when payOrder exists, so every use checks it for null.
     */
    private QrPoller payPoller;

    /**
     * Bound to the main looper so content posted from background tasks and poller callbacks
     * updates views on the UI thread; message 101 carries the QR content string in obj.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 101:
                    final String url = (String)msg.obj;
                    showQrCode(url);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_qr_layout);

        // Recording FAILED first means that closing the screen before a confirmed payment returns
        // FAILED to the caller.
        setPayResult("FAILED");

        context = PayQrActivity.this;
        avatarView = (ImageView)findViewById(R.id.image_user);
        nickNameView = (TextView)findViewById(R.id.text_nick_name);
        goodsNameView = (TextView)findViewById(R.id.text_goods_name);
        priceView = (TextView)findViewById(R.id.text_price);
        qrView = (ImageView)findViewById(R.id.image_qr);
        // Reads the views bound just above, so it must run after the findViewById calls.
        loadPayInfo();
    }

    /**
     * Does nothing when payOrder is null, which leaves the views blank and starts no poller.
     */
    private void loadPayInfo() {
        if(GameSdkConfig.payOrder != null){
            int flowType = GameSdkConfig.payOrder.flowType;
            // When loginStatus equals 200, the QR is fetched by direct API post and the poller
            // gets flow type 1 in place of the order's flowType. For example, an order flowType of
            // 3 is polled as 1. Any other status keeps the order's flowType and uses the
            // PayUrlRequester path.
            if(GameSdkConfig.loginStatus == 200){
                requestPayQrCode();
                flowType = 1;
            }else{
                requestPayUrl();
            }
            // Polling starts immediately with the trade and sub-trade numbers; showQrCode tells
            // the poller when a code is on screen.
            payPoller = new QrPoller(context);
            payPoller.startPolling(flowType, GameSdkConfig.payOrder.tradeNum, GameSdkConfig.payOrder.subTradeNo, PayQrActivity.this);
            nickNameView.setText(AccountManager.getInstance().getNickName());
            if(!TextUtils.isEmpty(AccountManager.getInstance().getHeaderUrl())){
                GameSdkConfig.loadImage(new ICallback() {
                    @Override
                    public void onSuccess(Object object) {
                        Bitmap bitmap = (Bitmap)object;
                        setAvatar(bitmap);
                    }
                    // Posts to the main-thread handler so the view changes on the UI thread,
                    // whatever thread delivers the load callback.
                    private void setAvatar(final Bitmap bitmap){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(avatarView != null) {
                                    avatarView.setImageBitmap(bitmap);
                                    ViewAnimUtils.animate(avatarView, 1,
                                            getResources().getDimensionPixelOffset(R.dimen.dimen_27));
                                }else{
                                    avatarView.setImageResource(R.drawable.default_acc);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        GameLog.log("header img error is ", error_msg);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                avatarView.setImageResource(R.drawable.default_acc);
                            }
                        });
                    }
                }, AccountManager.getInstance().getHeaderUrl());
            }

            // The raw price string from the order is shown here and also passed to the success
            // dialog.
            goodsPrice = GameSdkConfig.payOrder.goodsPrice;
            goodsNameView.setText(getString(R.string.goods_name, GameSdkConfig.payOrder.goodsName));
            priceView.setText(goodsPrice);
        }

    }

    /**
     * Runs on a BackgroundTasks worker because PayApiClient.post returns its response
     * synchronously. Each request gets a fresh random sid. Parameters are signed by signParams
     * before posting, so any new field must be put into the map before that call. An empty result
     * sends no message, so the QR area stays empty while polling continues.
     */
    private void requestPayQrCode(){
        BackgroundTasks.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("type", "17");
                hashMap.put("productName", GameSdkConfig.payOrder.goodsName);
                hashMap.put("body", GameSdkConfig.payOrder.goodsDesc);
                hashMap.put("totalFee", GameSdkConfig.payOrder.goodsPrice);
                hashMap.put("thirdAppCallBack", GameSdkConfig.payOrder.notifyUrl);
                hashMap.put("outTradeNo", GameSdkConfig.payOrder.tradeNum);
                hashMap.put("accessToken",AccountManager.getInstance().getAccessToken());
                hashMap.put("productCode", "game");
                hashMap.put("customerId", AccountManager.getInstance().getCustomerId());
                hashMap.put("packageName", GameSdkConfig.getPackageName());
                hashMap.put("sid", UUID.randomUUID().toString());
                hashMap.put("deviceId", GameSdkConfig.getDeviceId());
                HashMap<String,String> params = GameSdkConfig.signParams(hashMap);
                String result = PayApiClient.getInstance().post(params);
                if (!TextUtils.isEmpty(result)) {
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = result;
                    handler.sendMessage(message);
                }

            }
        });

    }
    /**
     * Path used for any login status other than 200. A non-empty URL reuses message 101, so both
     * paths render the same way; an empty URL or a failure is only logged.
     */
    private void requestPayUrl() {
        PayUrlRequester.getInstance().request(GameSdkConfig.payOrder, new ICallback() {
            @Override
            public void onSuccess(Object object) {
                showPayUrl((String)object);
            }
            private void showPayUrl(String url){
                if(!TextUtils.isEmpty(url)) {
                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = url;
                    handler.sendMessage(msg);
                }else{
                    GameLog.log("requestPayUrl error, url is null");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                GameLog.log("requestPayUrl error, ", error_msg);
            }
        });
    }
    /**
     * Builds a square bitmap of dimen_490 pixels with a dimen_2 margin. The poller is told the
     * code is shown only when the bitmap was actually created.
     */
    private void showQrCode(String url) {
        final int qrSize = getResources().getDimensionPixelOffset(R.dimen.dimen_490);
        qrBitmap = BitmapUtils.createQrBitmap(url, qrSize, qrSize, getResources().getDimensionPixelOffset(R.dimen.dimen_2), false);
        if (qrBitmap != null) {
            qrView.setImageBitmap(qrBitmap);
            if (payPoller != null) {
                payPoller.onQrShown();
            }
        }
    }

    /**
     * Shared by poll errors and the max-poll case. An empty message, or one longer than 100
     * characters, is replaced by the default prompt; onPayMaxPollTimes passes "" to get that
     * default.
     */
    public void showPollTimeoutDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(msg) || msg.length() > 100) {
            msg = "未查询到支付结果，是否继续等待";
        }

        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this, R.style.mydialog);
            dialog.show();
            // The dialog fills the window.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setContentView(R.layout.poll_arrive_max_view);
            final Button backBtn = (Button) dialog.findViewById(R.id.btn_back);
            final Button retryBtn = (Button) dialog.findViewById(R.id.btn_retry);
            final TextView textView = (TextView) dialog.findViewById(R.id.txt_poll);
            textView.setText(msg);

            // Focus starts on the retry button, so the confirm key keeps waiting rather than
            // leaving.
            retryBtn.requestFocus();
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishing returns the result last set, which is FAILED unless success was
                    // recorded.
                    dialog.dismiss();
                    PayQrActivity.this.finish();
                }
            });
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry sends onQrShown to the poller again and keeps the current QR code; no
                    // new code is requested.
                    if (payPoller != null) {
                        payPoller.onQrShown();
                    }
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * SUCCESS is recorded before the dialog, so the caller gets success even when the dialog is
     * skipped because the activity is finishing. Otherwise, finishing waits for the dialog to be
     * dismissed.
     */
    public void showPaySuccess() {
        setPayResult("SUCCESS");
        if (!isFinishing()) {
            PaySuccessDialog dialog = new PaySuccessDialog(PayQrActivity.this, getString(R.string.pay_suc), goodsPrice);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dlg) {
                    PayQrActivity.this.finish();
                }
            });
        }
    }

    /**
     * Skipped once the activity is finishing, so a late call does not replace the result already
     * set.
     */
    public void setPayResult(String result) {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("payResult",result);
        // The real outcome travels only in the payResult extra.
        setResult(RESULT_OK,intent);
    }

    @Override
    protected void onDestroy() {
        // Stops the poller so it delivers no further status callbacks to this destroyed activity.
        if(payPoller != null){
            payPoller.stop();
        }
        super.onDestroy();
    }

    /**
     * A scan notification needs no UI change in this screen.
     */
    @Override
    public void onPayQRScan(String tradeNum) {

    }

    @Override
    public void onPaySuccess(String billId) {
        // Poller callbacks are posted to the main handler because the code they run touches views
        // and dialogs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showPaySuccess();
            }
        });
    }

    @Override
    public void onPayError(String billId, String errMsg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showPollTimeoutDialog(errMsg);
            }
        });

    }

    @Override
    public void onPayMaxPollTimes(String billId) {
        // Passing "" makes the dialog fall back to its default prompt.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showPollTimeoutDialog("");
            }
        });

    }
}
