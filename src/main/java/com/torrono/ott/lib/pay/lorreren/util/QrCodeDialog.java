package com.torrono.ott.lib.pay.lorreren.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 扫码支付对话框：左侧为支付选项（微信 10001、支付宝 10002），右侧为二维码。
 * 选项获得焦点时交给 OnFocusChangeListener，由页面切换选项并重新下单。
 */
public class QrCodeDialog extends Dialog {
    public static final int PAY_OPTIONS_WEIXIN = 10001;
    public static final int PAY_OPTIONS_ZHIFUBAO = 10002;

    private View.OnFocusChangeListener mFocusChangeListener;
    private int mCurPayOptions = PAY_OPTIONS_WEIXIN;
    private HashMap<Integer, Bitmap> mQrCodeCache = new HashMap<Integer, Bitmap>();
    private TextView mWeixinView, mZhifubaoView;
    private ImageView mQrCodeView;

    public QrCodeDialog(Context context, boolean cancelable, View.OnFocusChangeListener focusChangeListener) {
        super(context);
        setCancelable(cancelable);
        mFocusChangeListener = focusChangeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout options = new LinearLayout(context);
        options.setOrientation(LinearLayout.VERTICAL);
        mWeixinView = createOption(context, PAY_OPTIONS_WEIXIN, "微信支付");
        mZhifubaoView = createOption(context, PAY_OPTIONS_ZHIFUBAO, "支付宝支付");
        options.addView(mWeixinView);
        options.addView(mZhifubaoView);
        root.addView(options);
        mQrCodeView = new ImageView(context);
        root.addView(mQrCodeView, new LinearLayout.LayoutParams(200, 200));
        setContentView(root);
        changePayOptions(mCurPayOptions);
        Bitmap bitmap = mQrCodeCache.get(mCurPayOptions);
        if (bitmap != null) {
            mQrCodeView.setImageBitmap(bitmap);
        }
        (mCurPayOptions == PAY_OPTIONS_ZHIFUBAO ? mZhifubaoView : mWeixinView).requestFocus();
        mWeixinView.setOnFocusChangeListener(mFocusChangeListener);
        mZhifubaoView.setOnFocusChangeListener(mFocusChangeListener);
    }

    private TextView createOption(Context context, int id, String text) {
        TextView option = new TextView(context);
        option.setId(id);
        option.setText(text);
        option.setTextColor(Color.BLACK);
        option.setPadding(20, 20, 20, 20);
        option.setFocusable(true);
        return option;
    }

    /** 当前的支付选项 */
    public int getCurPayOptions() {
        return mCurPayOptions;
    }

    public void changePayOptions(int payOptions) {
        mCurPayOptions = payOptions;
        if (mWeixinView != null) {
            mWeixinView.setSelected(payOptions == PAY_OPTIONS_WEIXIN);
            mZhifubaoView.setSelected(payOptions == PAY_OPTIONS_ZHIFUBAO);
        }
    }

    public Bitmap getQrCodeBitmap(int payOptions) {
        return mQrCodeCache.get(payOptions);
    }

    public void cacheQrCodeBitmap(int payOptions, Bitmap bitmap) {
        mQrCodeCache.put(payOptions, bitmap);
    }

    /** 显示二维码，null 时清空 */
    public void setQrCodeBitmap(Bitmap bitmap) {
        if (mQrCodeView != null) {
            mQrCodeView.setImageBitmap(bitmap);
        }
    }

    /** 清空显示的二维码 */
    public void clearUp() {
        setQrCodeBitmap(null);
    }

    /** 释放缓存的二维码 */
    public void realse() {
        for (Bitmap bitmap : mQrCodeCache.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        mQrCodeCache.clear();
    }
}
