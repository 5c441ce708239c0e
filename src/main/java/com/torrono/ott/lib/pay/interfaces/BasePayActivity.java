package com.torrono.ott.lib.pay.interfaces;

import android.app.Activity;

/**
 * 支付页面基类：读取订购参数、下单、回调订购结果
 */
public abstract class BasePayActivity extends Activity {

	protected abstract void initData();

	protected abstract void callbackOrderResult(int requestCode, int status, String info);

	protected abstract void order();
}
