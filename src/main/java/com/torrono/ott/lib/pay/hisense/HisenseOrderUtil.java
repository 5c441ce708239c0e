/*
 * Turns a server order response into a launch of HiSenSePayActivity for one payment. getInstance
 * keeps one shared object and on every call overwrites the callback, product id, channel and the
 * static app name, package name, key and notify URL, so the latest caller's settings win.
 * processOrderNumber parses and checks the response, and only a response with an order id, a
 * positive price and a positive duration reaches order(), which packs the values into intent
 * extras. Each failure path clears mIsOrdering and reports through callbackOrderResult or
 * callbackException.
 */
package com.torrono.ott.lib.pay.hisense;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torrono.ott.lib.pay.interfaces.AbstractPay;
import com.torrono.ott.lib.pay.interfaces.IPayCallback;

import org.json.JSONException;
import org.json.JSONObject;

import tv.huan.sdk.pay2.jar.Log;
import com.torrono.ott.lib.pay.interfaces.http.HttpProtocol;

public class HisenseOrderUtil extends AbstractPay
{
	private static HisenseOrderUtil mInstance;

    private static String mAppName;

    private static String mPageName;

    private static String mSign;

    private static String mUrl;

    private int mProductDuration;

    private String mProductName;

    /**
     * Hides the inherited mProductId: processOrderNumber writes this field, while the constructor
     * and getInstance write AbstractPay.mProductId.
     */
    private String mProductId;

    /**
     * Price in yuan, derived from the response's integer price divided by 100.
     */
    private float mProductPrice;

    private HisenseOrderUtil(Context con, IPayCallback callback, String callBackUrl, String productID,
            String channelID, String appName, String pageName, String MD5Key)
    {
        mPayCallback = callback;
        AbstractPay.mProductId = productID;
        mChannelId = channelID;
        mUrl = callBackUrl;
        mAppName = appName;
        mPageName = pageName;
        mSign = MD5Key;
    }

    public static HisenseOrderUtil getInstance(Context con, IPayCallback callback, String callBackUrl, String productID,
            String channelID, String appName, String pageName, String MD5Key)
    {
        if (mInstance == null)
        {
            mInstance = new HisenseOrderUtil(con, callback, callBackUrl, productID, channelID, appName, pageName, MD5Key);
        }
        else
        {
            mPayCallback = callback;
            AbstractPay.mProductId = productID;
            mInstance.mChannelId = channelID;
            mUrl = callBackUrl;
            mAppName = appName;
            mPageName = pageName;
            mSign = MD5Key;
        }
        return mInstance;
    }

    @Override
	public void reset()
	{
		super.reset();
	}

    @Override
	public void release()
	{
		super.release();
		// Dropping the reference lets the next getInstance build a fresh object.
		mInstance = null;
	}

    @Override
	protected void processOrderNumber(String responseContent)
	{
		if(!TextUtils.isEmpty(responseContent))
		{
			try
			{
				JSONObject json = new JSONObject(responseContent);
				int code = json.optInt("code");
				// A non-zero code leaves the fields as they were, so the checks below run on their
				// current values.
				if(code == 0)
				{
					Log.i("info", "json------------------------->" + json);
					mProductName = json.optString("productName");
					// Example: price 1990 gives 19.9f, and a missing key gives 0, which the price
					// check rejects.
					mProductPrice = json.optInt("price") / 100f;
					mProductDuration = json.optInt("duration");
					mOrderId = json.optString("orderId");
					mProductId = json.optString("orderConfigId");
				}							
				// Checks run in a fixed order: order id, then price, then duration, and only the
				// first failure is reported. Only the missing-id case also clears the parsed
				// product fields.
				if(TextUtils.isEmpty(mOrderId))
				{
					mIsOrdering = false;
					mProductName = null;
					mOrderId = null;
					mProductPrice = 0;
					mProductDuration = 0;
					mProductId = null;
					callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110008, "response order id is null -->"
							+ responseContent);
				}
				else if (mProductPrice <= 0)
				{
					mIsOrdering = false;
					callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110011, "order price <= 0");
				} 
				else if (mProductDuration <= 0) 
				{
					mIsOrdering = false;
					callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110012, "order duration <= 0");
				}
				else
				{
					order();
				}
			}
			catch (JSONException e)
			{
				mIsOrdering = false;
				callbackException(HttpProtocol.COMMAND_ORDER, 110013, e);
			}
		}
		else
		{
			mIsOrdering = false;
			callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110009, " response content is null ");
		}
	}

	private void order() 
	{
		if(mAct != null)
		{
			Intent intent = new Intent();
	        intent.setClass(mAct,  HiSenSePayActivity.class);
	        intent.putExtra("appName", mAppName);
	        intent.putExtra("packageName", mPageName);
	        intent.putExtra("paymentMD5Key", mSign);
	        intent.putExtra("tradeNum", mOrderId);
	        intent.putExtra("goodsPrice", mProductPrice + ""); //金额单位 元
	        intent.putExtra("goodsName", mProductName);
	        intent.putExtra("alipayUserAmount", "account@payee.example");
	        intent.putExtra("notifyUrl", mUrl);
	        intent.putExtra("productId", mProductId);
	        mAct.startActivity(intent);
		}
		else
		{
			mIsOrdering = false;
			callbackOrderResult(102, 110005, "activity is null");
		}
	}
}
