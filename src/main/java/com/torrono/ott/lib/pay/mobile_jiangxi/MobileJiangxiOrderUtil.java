/*
 * Wraps a billing SDK for monthly subscriptions: construction starts SDK initialization, and the
 * init result enables permission checks, monthly billing and cancellation. Shared state lives in
 * fields that the SDK callbacks set. mInitCount and mIsSdkInited record init outcomes, and
 * mNeedAuth holds a permission check asked for before any init result. mIsOrdered keeps the last
 * auth or billing outcome, and mIsCancelingOrder blocks overlapping cancellations. Payment results
 * use command 102 and cancellation results use 103.
 */
package com.torrono.ott.lib.pay.mobile_jiangxi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torrono.ott.lib.pay.interfaces.AbstractPay;
import com.torrono.ott.lib.pay.interfaces.http.HttpMessage;
import com.torrono.ott.lib.pay.interfaces.http.IOnResponseListener;
import com.torrono.ott.lib.pay.interfaces.IPayCallback;
import com.sdk.commplatform.Commplatform;
import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.listener.CallbackListener;
import com.ystgame.sdk.billing.api.GameInterface;
import com.torrono.ott.lib.pay.interfaces.http.HttpProtocol;

public class MobileJiangxiOrderUtil extends AbstractPay implements IOnResponseListener
{
	private static MobileJiangxiOrderUtil mInstance;

	/**
	 * Counts init results of either kind; zero means no result has arrived yet, which
	 * checkPermisson uses to defer.
	 */
	private int mInitCount;
	
	private boolean mIsSdkInited;

    private boolean mNeedAuth;
    
    private boolean mIsCancelingOrder;

    /**
     * Static and read by each initSdk call, so values changed by a later getInstance only affect
     * later retries; init is not rerun.
     */
    private static int mAppID;

    private static String mAppName;

    private static String mCallbackUrl;

    private String mMobileJiangxiUserID;

	private MobileJiangxiOrderUtil(Context con, IPayCallback callback, int appID, String appName, String channelID, String callbackUrl)
    {
        mPayCallback = callback;
        mAppID = appID;
        mAppName = appName;
        mChannelId = channelID;
        mCallbackUrl = callbackUrl;

        // Instance field initializers run before this body, so mAppUidCallback already exists when
        // initSdk passes it on.
        init(con);
    }

    public static MobileJiangxiOrderUtil getInstance(Context con, IPayCallback callback, int appID, String appName, String channelID, String callbackUrl)
    {
        if (mInstance == null)
        {
            mInstance = new MobileJiangxiOrderUtil(con, callback, appID, appName, channelID, callbackUrl);
        }
        else
        {
            mAppID = appID;
            mAppName = appName;
            mCallbackUrl = callbackUrl;
            mPayCallback = callback;
            mInstance.mChannelId = channelID;
        }
        return mInstance;
    }

     private void init(Context con)
    {
    	// A non-Activity context leaves mAct as it was, and initSdk starts nothing while mAct is
    	// null.
    	if(con != null && con instanceof Activity)
    	{
    		mAct = (Activity) con;
    	}
    	initSdk(mAct);
    }

    private void initSdk(Activity act)
    {
    	if(act != null)
    	{
    		GameInterface.initializeApp(act, mAppID, mAppName, "Example Co.", "4001234567", mAppUidCallback);
    	}
    }

    // Retries SDK initialization up to five times before reporting failure
    private GameInterface.IAppUidCallback mAppUidCallback = new GameInterface.IAppUidCallback()
    {
		@Override
		public void onResult(int resultCode, String appUserId)
		{
			// Trace from zero: failed results 1 to 4 each trigger another initializeApp call. The
			// fifth failure stops the retries and reports an auth error only if a check was
			// waiting.
			mInitCount ++;
			if(resultCode == 0)
			{
				mIsSdkInited = true;
				mMobileJiangxiUserID = appUserId;
				// Runs the check that checkPermisson deferred while no init result existed.
				if(mNeedAuth)
				{
					checkPermisson(mUserId);
				}
				Log.i("info", "init success + " + appUserId);
			}
			else
			{
				Log.i("info", "init failed + " + appUserId);
				mIsSdkInited = false;
				if(mInitCount < 5)
				{
					initSdk(mAct);
				}
				else
				{
					if(mNeedAuth)
					{
						callbackException(101, 110029,
								new Exception("鉴权失败. Error code:110029，支付SDK初始化失败"));
					}
				}
			}
		}
	};

	@Override
	public void reset()
	{
		super.reset();
		mIsCancelingOrder = false;
	}

    @Override
	public void release()
	{
    	reset();
		// Zeroing the count restarts the retry budget for a new init. mInstance is kept, so a
		// later getInstance returns this object without running init again.
		mInitCount = 0;
		GameInterface.exit();
		super.release();
	}

    @Override
	public String getOrderTag()
	{
		// The user id from a successful init; null until then.
		return mMobileJiangxiUserID;
	}

	@Override
	public void checkPermisson(String userId)
	{
		Log.i("info", "checkPermisson.....");
		// Before any init result, the check is only recorded in mNeedAuth and later run from the
		// init callback.
		if(mInitCount <= 0)
		{
			mNeedAuth = true;
		}
		else
		{
			if(mAct != null)
			{
				GameInterface.monthAuth(mAct, mAuthCallback);
			}
			else
			{
				if(!mIsSdkInited)
				{
					callbackException(101, 110029,
							new Exception("鉴权失败. Error code:110029，支付SDK初始化失败"));
				}
				else
				{
					callbackException(101, 110003,
							new Exception("鉴权失败. Error code:110003，支付上下文为空"));
				}
			}
		}
	}

	@Override
	public void orderProduct(Activity act, String orderParams)
	{
		// Both overloads ignore act, userId and orderCount and bill with the stored mAct.
		monthPay(orderParams);
	}

	@Override
	public void orderProduct(Activity act, String userId, String orderParams, int orderCount)
	{
		monthPay(orderParams);
	}

	private void monthPay(String orderParams) 
	{
		Log.i("info", "monthPay " + orderParams);
		// A successful init and an activity are both needed; without either, the payment is
		// reported as failed at once.
		if(!mIsSdkInited || mAct == null)
		{
			mIsOrdered = false;
			callbackException(102, 110018,
					new Exception("支付失败. Error code:110018，支付SDK初始化失败"));
		}
		else
		{
			GameInterface.doMonthBilling(mAct, "", new GameInterface.IMonthPayback() 
			{
				@Override
				public void onResult(int resultCode, String payResult)
				{
					// SDK codes: 0 means paid, 1 means the user cancelled (110017), and anything
					// else is an error carrying the SDK code.
					if(resultCode == 0)
					{
						Log.i("info", "monthPay success " + resultCode);
						mIsOrdered = true;
						callbackOrderResult(102, 0,
								"用户操作成功-->" + payResult.toString());
					}
					else if(resultCode == 1)
					{
						mIsOrdered = false;
						Log.i("info", "monthPay cancel " + resultCode);
						callbackOrderResult(102, 110017,
								"用户取消了支付，payResult -->" + payResult.toString());
					}
					else
					{
						mIsOrdered = false;
						Log.i("info", "monthPay failed " + resultCode);
						callbackException(102, 110018,
								new Exception("支付失败. Error code:" + resultCode + "，payResult -->" + payResult.toString()));
					}
				}
			});
		}
	}
    
	@Override
	public void cancelOrder(Activity act, String tradeNo) 
	{
		// Guards run in order: activity, SDK init, a cancellation already running, then the trade
		// number. Each one reports with command 103 and stops.
		if(act == null)
		{
			callbackException(103, 110021,
					new Exception("传入的用于取消续订的参数有误，activity为空"));
		}
		else
		{
			if(!mIsSdkInited)
			{
				callbackException(103, 110018,
						new Exception("支付SDK初始化失败，无法支付"));
			}
			else
			{
				if(mIsCancelingOrder)
				{
					callbackException(103, 110020,
							new Exception("正在取消订购，不可以重复操作"));
				}
				else
				{
					if(TextUtils.isEmpty(tradeNo))
					{
						callbackException(103, 110021,
								new Exception("用于取消续订的订单号为空"));
					}
					else
					{
						// Set before the SDK call so a second cancelOrder during the wait gets
						// 110020. It is cleared once the callback finishes, and reset clears it
						// too.
						mIsCancelingOrder = true;
						Commplatform.getInstance().cancelCyclePay(tradeNo, act, new CallbackListener<PayResult>()
						{
							@Override
							public void callback(int resultCode, PayResult payResult)
							{
								String resultString = "";
								if(payResult != null)
								{
									resultString = payResult.toString();
								}
								if(resultCode == 0)
								{
									callbackOrderResult(103, 0,
											"用户使用sdk取消续订，操作成功，payResult -->" + resultString.toString());
								}
								else
								{
									if(resultCode == -18003)
									{
										callbackOrderResult(103, 110017,
												"用于取消了该操作，payResult -->" + resultString.toString());
									}
									else
									{
										callbackException(103, 110018,
												new Exception("Error Code ---->" + resultCode + ",  payResult -->" + resultString.toString()));
									}
								}
								mIsCancelingOrder = false;
							}
						});
					}
				}
			}
		}
	}

	@Override
	protected void processOrderNumber(String orderNumber)
	{
		
	}

	private GameInterface.IAuthCallback mAuthCallback = new GameInterface.IAuthCallback()
	{
		@Override
		public void onResult(int resultCode, String authResult)
		{
			// Both branches report the SDK's own result code as the response code, so 0 means
			// authorised; only mIsOrdered differs.
			if(resultCode == 0)
			{
				mIsOrdered = true;
				Log.i("info", "checkPermisson success " + resultCode + " " + authResult);
				callbackOrderResult(HttpProtocol.COMMAND_CHECK_PERMISSION, resultCode, "sdk鉴权response > \n" + (authResult == null ? "AuthResult is null" : authResult.toString()));
			}
			else
			{
				mIsOrdered = false;
				Log.i("info", "checkPermisson failed " + resultCode + " " + authResult);
				callbackOrderResult(HttpProtocol.COMMAND_CHECK_PERMISSION, resultCode, "sdk鉴权response > \n" + (authResult == null ? "AuthResult is null" : authResult.toString()));
			}
		}
	};

	@Override
	public boolean isOrdered(String userId)
	{
		// Ignores userId and returns the last outcome from auth or billing.
		return mIsOrdered;
	}

	@Override
	public void onHttpResponse(int command, HttpMessage response)
	{
		super.onHttpResponse(command, response);
	}
}
