/*
 * Gives JavaScript code access to activity data from a wristband reached through a USB BLE dongle.
 * The constructor sets up UsbHubHelper the same way as MainActivity: init, connect, scan, connect
 * to the device with a fixed name, and then a characteristic scan for 0xfc22. A readAllData call
 * arms a flag. The next packet that arrives is decoded by wristband into steps, distance and
 * calories, turned into JSON by getDataJsonStr, and passed to IWristbandCallback.onNotify. After
 * that the flag is cleared, so each arm yields a single report.
 */
package com.torrono.ott.lib.ble.wristband.newwristband;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.torrono.ott.lib.ble.wristband.IWristbandCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Wristaband {

	private Context context;
	private IWristbandCallback callback;
	UsbHubHelper hubHelper;
	int vendorId = 0x0403;
	int productId = 0x6001;
	byte[] addrs = null;
	ArrayList<UsbDrivceRX> arrayList = new ArrayList<UsbDrivceRX>();

	/**
	 * Set by the readAllData overloads and cleared together in onNotify; while both are false,
	 * received packets are only logged.
	 */
	private Boolean isReceive = false;
	private Boolean isCalorie = false;

	private int mTime = 0;

	public Wristaband(Context context, IWristbandCallback callback) {
		this.context = context;
		this.callback = callback;

		hubHelper = UsbHubHelper.newInstance(context, new UsbHubHelper.Callback() {
			@Override
			public void onReceived(byte[] bytes) {
				Log.d("onReceived", UsbHubHelper.bytesToHexString(bytes));
				// If both flags are set, the first onNotify clears both, so the second check fails
				// and only one callback fires per packet.
				if (isReceive) {
					onNotify(bytes);
				}
				if (isCalorie) {
					onNotify(bytes);
				}
			}

			@Override
			public void onPermissionRejected() {
				Log.d("callback", "onPermissionRejected()");
			}

			@Override
			public void onPermissionGranted() {
				Log.i("callback", "PermissionGranted");
			}

			@Override
			public void onError(String errorDesc) {
				Log.i("callback", errorDesc + "onError");
			}

			@Override
			public void onDeviceDisconnected() {
				Log.d("callback", "onDeviceDisconnected");
			}

			@Override
			public void onDeviceConnected() {
				Log.d("callback", "onDeviceConnected");
				hubHelper.InitBleDongle();
				hubHelper.BleDongleScan();
			}

			@Override
			public void onBleDongleIsConnect(int status) {
				int uuid = 0xfc22;
				if (status == 1) {
					hubHelper.ScanCharacteristic(uuid);
				}
			}

			@Override
			public void onBleDongleScanInfo(String deviceName, int RSSI, byte[] addrs) {
				Log.d("设备信息", "设备名 ：" + deviceName + " RSSI：" + RSSI + " MAC地址 ：" + UsbHubHelper.bytesToHexString(addrs));
				UsbDrivceRX usbDrivceRX = new UsbDrivceRX();
				usbDrivceRX.setDeviceName(deviceName);
				usbDrivceRX.setRssi(RSSI);
				usbDrivceRX.setAddr(addrs);
				arrayList.add(usbDrivceRX);

			}

			@Override
			public void onBleDongleIsScan() {
				for (int i = 0; i <arrayList.size();i++){
					Log.e("\ufffd\u8c78\ufffd\ufffd\u03e2","\ufffd\u8c78\ufffd\ufffd \ufffd\ufffd" + arrayList.get(i).getDeviceName() + " RSSI\ufffd\ufffd" + arrayList.get(i).getRssi() + " MAC\ufffd\ufffd\u05b7 \ufffd\ufffd" + UsbHubHelper.bytesToHexString(arrayList.get(i).getAddr()));
					// Every scan entry with this exact name gets a connect call; a null name fails
					// the match without an exception.
					if ("PE841_B".equals(arrayList.get(i).getDeviceName())){
						Log.e("addrs", "" + UsbHubHelper.bytesToHexString(arrayList.get(i).getAddr()));
						hubHelper.BleDongleConnect(arrayList.get(i).getAddr());
					}
				}


			}
		});
		hubHelper.init();
		hubHelper.connect(vendorId, productId);

	}

	private void onNotify(byte[] bytes) {
		Log.i("Wristband", "onNotify()");
		callback.onNotify(wristband(bytes));

		// The flags are cleared only after the callback returns, so packets that arrive before the
		// next readAllData call are dropped.
		isReceive = false;
		isCalorie = false;
	}

	@JavascriptInterface
	public int isConnected() {
		Log.i("Wristband", "isConnected()");
		// Returns 0 no matter what state the helper or dongle is in.
		return 0;
	}

	@JavascriptInterface
	public void readAllData() {
		Log.i("Wristband", "readAllData()");
		isReceive = true;
	}

	@JavascriptInterface
	public void readAllData(int code, int time) {
		Log.i("Wristband", "readAllData(int code,int time)");
		isCalorie = true;
	}

	/**
	 * Needs at least 11 bytes, because bytes 2 to 10 are read as three 3-byte big-endian values; a
	 * shorter array throws ArrayIndexOutOfBoundsException.
	 */
	private String wristband(byte[] bytes) {
		int aa = bytes[2] & 0xFF;
		int bb = bytes[3] & 0xFF;
		int cc = bytes[4] & 0xFF;
		// For example, bytes 00 01 2C give (0<<16)+(1<<8)+44 = 300 steps.
		int gg = (aa << 16) + (bb << 8) + cc;

		int dd = bytes[5] & 0xFF;
		int ee = bytes[6] & 0xFF;
		int ff = bytes[7] & 0xFF;
		int hh = (dd << 16) + (ee << 8) + ff;

		int ii = bytes[8] & 0xFF;
		int jj = bytes[9] & 0xFF;
		int kk = bytes[10] & 0xFF;
		// Byte 8 is the high byte here as well. For example, 00 27 10 gives 10000, which /10 is
		// 1000; the /10 in the return below makes it 100 kcal.
		int mm = ((jj << 8) + kk + (ii << 16)) / 10;
		Log.d("data", "kcal:" + mm / 10 + "step:" + gg + "km:" + hh);
		// Calories are divided by 10 a second time and distance by 100 using integer division, so
		// for example a distance field of 00 03 E8 (1000) becomes 10.
		return getDataJsonStr(mm / 10, gg, hh / 100);

	}

	/**
	 * Only kcal, step and km come from the packet; battery, counts, index, sleep and minute fields
	 * are fixed literals, and date is today's date.
	 */
	private String getDataJsonStr(int kcal, int step, int km) {
		Calendar calendar = Calendar.getInstance();
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("type", "memory&step&sleep");
			obj.put("battery", 60);
			obj.put("stepRecordCount", 8);
			obj.put("sleepIndexCount", 7);
			JSONArray array = new JSONArray();
			JSONObject item = new JSONObject();
			item.put("index", 6);
			item.put("date", getTime());
			item.put("stepCount", step);
			item.put("distances", km);
			item.put("calories", kcal);
			item.put("minutes", 20);
			item.put("startSleepTime", 20);
			item.put("endSleepTime", 20);
			item.put("awake", 30);
			item.put("lightSleep", 30);
			item.put("deepSleep", 100);
			item.put("emptyRecord", 0);
			array.put(item);
			obj.put("data", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("Wristaband", obj.toString());
		return obj.toString();
	}



	/**
	 * Formats the current moment with the default time zone and locale, so the date string depends
	 * on the device settings.
	 */
	private String getTime() {
		//获取Date具体时间
		Date d = new Date();
		//创建日期格式化类，格式如2016-08-16
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateNowStr = sdf.format(d);
		return dateNowStr;
	}
}
