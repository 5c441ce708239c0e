/*
 * Sits between HuanPayOrderUtilNew and PayActivity. It copies the order extras from its starting
 * intent and relaunches PayActivity with the same keys for a result. It then turns that result
 * into one callback on the static HuanPayOrderUtilNew.mPayCallback. The activity finishes after
 * handling any result, and callbackOrderResult also calls finish.
 */
package com.torrono.ott.lib.pay.huanpaynew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import com.torrono.ott.lib.pay.interfaces.http.HttpProtocol;

public class HuanPayActivity extends Activity 
{
	private static String mAppPayKey = "999";
	
	private static String mValidateType;

	private String mProductName;
	
	private String mProductPrice;
	
	private String mOrderCount;
	
	private String mProductOrderId;

	private boolean mIsHuan;

	private String mAppKey;
	
	private String mNoticeUrl;

	private String mAccountID;

	private boolean mRestored;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A non-null bundle means the system recreated the activity, so initData skips order() and
		// the payment screen is not started a second time.
		mRestored = savedInstanceState != null;

		 initData();
	}

	private void initData()
	{
		Intent intent = getIntent();
		
		if(intent != null)
		{
			mProductName = intent.getStringExtra("productName");
			
			mOrderCount = intent.getStringExtra("productCount");

			mProductPrice = intent.getStringExtra("productPrice");
			
			mProductOrderId = intent.getStringExtra("appSerialNo");
			
			mAppKey = intent.getStringExtra("appPayKey");
			
			mNoticeUrl = intent.getStringExtra("noticeUrl");
			
			mValidateType = intent.getStringExtra("validateType");
			
			mAccountID = intent.getStringExtra("accountID");
			
			mIsHuan = intent.getBooleanExtra("huan", false);
			
			if (!mRestored)
			{
				order();
			}
		}
	}

	private void order()
	{

		Intent intent = new Intent(this, PayActivity.class);

		intent.putExtra("productName", mProductName);

		intent.putExtra("productCount", "" + mOrderCount);

		intent.putExtra("productPrice", "" + mProductPrice);

		intent.putExtra("appSerialNo", mProductOrderId);

		intent.putExtra("appPayKey", mAppKey);

		intent.putExtra("noticeUrl", mNoticeUrl);

		intent.putExtra("validateType", mValidateType);

		intent.putExtra("accountID", mAccountID);

		intent.putExtra("huan", mIsHuan);

		// Request code 0 is the only code onActivityResult acts on.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 0 && resultCode == Activity.RESULT_OK)
		{
			// A missing state extra reads as 0 and counts as failure; any non-zero state counts as
			// success.
			int state = data.getIntExtra("state", 0);
			
			if(state == 0)
			{
				callbackOrderResult(102, 110018, "failed");
			}
			else
			{
				callbackOrderResult(102, 0, "success");
			}
		}
		else if (requestCode == 0)
		{
			callbackOrderResult(102, 110018, "failed");
		}
        finish();
	}

	protected void callbackOrderResult(int command, int responseCode, String content)
	{
		if (HuanPayOrderUtilNew.mPayCallback != null)
		{
			// Maps HttpProtocol command constants to the fixed numbers 101 to 106; any other value
			// passes through unchanged.
			if (command == HttpProtocol.COMMAND_CHECK_PERMISSION)
			{
				command = 101;
			}
			else if (command == HttpProtocol.COMMAND_ORDER)
			{
				command = 102;
			} 
			else if (command == HttpProtocol.COMMAND_CANCEL_ORDER)
			{
				command = 103;
			}
			else if (command == HttpProtocol.COMMAND_ORDER_STATUS)
			{
				command = 106;
			}
			else if (command == HttpProtocol.COMMAND_ORDER_HISTORY)
			{
				command = 105;
			}
			else if (command == HttpProtocol.COMMAND_ORDER_UNEXPIRED)
			{
				command = 104;
			}
			Log.i("info", "call back order result " + command + " : " + responseCode + " : " + mProductOrderId + " : " + content);
			// The order id reported is the appSerialNo extra. With no callback set, nothing is
			// reported, but the activity still finishes.
			HuanPayOrderUtilNew.mPayCallback.onHttpResponse(command, responseCode, mProductOrderId, content);
		}
		finish();
	}
}
