/*
 * Checks a server order response and, when it holds an order id, a positive price and a product
 * name, starts HuanPayActivity with the order details as extras. getInstance keeps one shared
 * object and on every call replaces the callback, product id, channel, app pay key and validate
 * type with the caller's values. Failures report through callbackOrderResult or callbackException
 * and then clear the parsed fields and mIsOrdering.
 */
package com.torrono.ott.lib.pay.huanpaynew;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.torrono.ott.lib.pay.interfaces.AbstractPay;
import com.torrono.ott.lib.pay.interfaces.IPayCallback;

import org.json.JSONException;
import org.json.JSONObject;
import com.torrono.ott.lib.pay.interfaces.http.HttpProtocol;

public class HuanPayOrderUtilNew extends AbstractPay
{
	private static HuanPayOrderUtilNew mInstance;

	/**
	 * getInstance replaces this default with whatever it receives, including null.
	 */
	private static String mAppPayKey = "999";
	
	private static String mValidateType;

	private String mProductName;
	
	private int mProductPrice;
	
	private int mOrderCount;

    private HuanPayOrderUtilNew(Context con, IPayCallback callback, String productID, String channelID, String appPayKey, String validateType)
    {
        mPayCallback = callback;
        mProductId = productID;
        mChannelId = channelID;
        mAppPayKey = appPayKey;
        mValidateType = validateType;
    }

    public static HuanPayOrderUtilNew getInstance(Context con, IPayCallback callback, String productID, String channelID, String appPayKey, String validateType)
    {
        if (mInstance == null)
        {
            mInstance = new HuanPayOrderUtilNew(con, callback, productID, channelID, appPayKey, validateType);
        }
        else
        {
            mPayCallback = callback;
            mProductId = productID;
            mInstance.mChannelId = channelID;
            mAppPayKey = appPayKey;
            mValidateType = validateType;
        }
        return mInstance;
    }


    @Override
	public void reset()
	{
		super.reset();
		mPayStatus = null;
	}

    @Override
	public void release()
	{
		super.release();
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
					mProductName = json.optString("productName");
					mOrderId = json.optString("orderId");
					mOrderCount = json.optInt("orderCount");
					// The price stays the integer from the response and is passed on as a string
					// without scaling.
					mProductPrice = json.optInt("price");
				}							
				// A missing or non-positive count becomes 1: an absent orderCount gives optInt 0,
				// which is then set to 1.
				if(mOrderCount <= 0)
				{
					mOrderCount = 1;
				}
				// Checks run in order: order id, then price, then product name. The first failure
				// is the one reported, and its callback runs before the fields are cleared.
				if(TextUtils.isEmpty(mOrderId))
				{
					callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110008, " response order id is null");
					mProductName = null;
					mOrderId = null;
					mProductPrice = 0;
					mIsOrdering = false;

				}
				else if (mProductPrice <= 0)
				{
					callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110011, " order price error");
					mProductName = null;
					mOrderId = null;
					mProductPrice = 0;
					mIsOrdering = false;
				}
				else if (TextUtils.isEmpty(mProductName)) 
				{
					callbackOrderResult(HttpProtocol.COMMAND_ORDER, 110023, " response product name is null");
					mProductName = null;
					mOrderId = null;
					mProductPrice = 0;
					mIsOrdering = false;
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
			Intent intent = new Intent(mAct, HuanPayActivity.class);

			intent.putExtra("productName", mProductName);

			// Extra keys must match what HuanPayActivity.initData reads. Counts and prices go as
			// strings, so a count of 1 becomes "1".
			intent.putExtra("productCount", "" + mOrderCount);

			intent.putExtra("productPrice", "" + mProductPrice);

			intent.putExtra("appSerialNo", mOrderId);

			intent.putExtra("appPayKey", mAppPayKey);

			intent.putExtra("noticeUrl", "http://trade.payhost.example:5000/v1/callback/huan/pay");

			intent.putExtra("validateType", mValidateType);

			// HuanPayConstant.UserId must be set beforehand, or null is sent.
			intent.putExtra("accountID", HuanPayConstant.UserId);

			intent.putExtra("huan", isTclTv());

			mAct.startActivity(intent);
		}
		else
		{
			callbackOrderResult(102, 110005, "activity is null");
			mProductName = null;
			mOrderId = null;
			mProductPrice = 0;
			mIsOrdering = false;
		}
	}

	private boolean isTclTv()
    {
        // Case-sensitive substring test on the device brand; the result fills the boolean extra
        // that HuanPayActivity reads.
        return Build.BRAND.contains("TCL");
    }
}
