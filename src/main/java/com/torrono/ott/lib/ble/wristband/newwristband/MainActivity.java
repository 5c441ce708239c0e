/*
 * Connects to a USB BLE dongle through UsbHubHelper and logs each step of finding and linking to
 * one named device. onCreate builds the helper with a callback and then calls init and connect.
 * When the USB device connects, the callback sets up the dongle and starts a scan. Each scan
 * result is stored in arrayList, and onBleDongleIsScan asks the dongle to connect to every stored
 * entry whose name matches. A connect status of 1 then starts a characteristic scan for UUID
 * 0x2a37.
 */
package com.torrono.ott.lib.ble.wristband.newwristband;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class MainActivity extends Activity {

	UsbHubHelper hubHelper;
	/**
	 * These vendor and product ids go to connect in onCreate and pick which USB device the helper
	 * opens.
	 */
	int vendorId = 0x0403;
	int productId = 0x6001;
	byte[] main_addrs = null;
	/**
	 * Filled by onBleDongleScanInfo and walked by onBleDongleIsScan; nothing here clears it, so
	 * entries from earlier scans stay and are walked again.
	 */
	ArrayList<UsbDrivceRX> arrayList = new ArrayList<UsbDrivceRX>();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hubHelper = UsbHubHelper.newInstance(this, new UsbHubHelper.Callback() {
			@Override
			public void onReceived(byte[] bytes) {
				Log.d("onReceived", UsbHubHelper.bytesToHexString(bytes));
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
				// The dongle is initialised before the scan is started, all within the connect
				// event.
				hubHelper.InitBleDongle();
				hubHelper.BleDongleScan();
			}

			@Override
			public void onBleDongleIsConnect(int status) {
				int uuid = 0x2a37;
				// Any status other than 1 is ignored, so no characteristic scan starts.
				if (status==1){
					hubHelper.ScanCharacteristic(uuid);
				}
			}

			@Override
			public void onBleDongleScanInfo(String deviceName, int RSSI, byte[] addrs) {
				Log.d("\ufffd\u8c78\ufffd\ufffd\u03e2", "\ufffd\u8c78\ufffd\ufffd \ufffd\ufffd" + deviceName + " RSSI\ufffd\ufffd" + RSSI + " MAC\ufffd\ufffd\u05b7 \ufffd\ufffd" + UsbHubHelper.bytesToHexString(addrs));
				UsbDrivceRX usbDrivceRX =  new UsbDrivceRX();
				usbDrivceRX.setDeviceName(deviceName);
				usbDrivceRX.setRssi(RSSI);
				usbDrivceRX.setAddr(addrs);
				arrayList.add(usbDrivceRX);

			}

			@Override
			public void onBleDongleIsScan() {
				for (int i = 0; i <arrayList.size();i++){
					Log.e("\ufffd\u8c78\ufffd\ufffd\u03e2","\ufffd\u8c78\ufffd\ufffd \ufffd\ufffd" + arrayList.get(i).getDeviceName() + " RSSI\ufffd\ufffd" + arrayList.get(i).getRssi() + " MAC\ufffd\ufffd\u05b7 \ufffd\ufffd" + UsbHubHelper.bytesToHexString(arrayList.get(i).getAddr()));
					// Calling equals on the literal means a null device name just fails the match;
					// every matching entry, duplicates included, triggers its own connect call.
					if ("OTbeat-0065537".equals(arrayList.get(i).getDeviceName())){
						Log.e("addrs", "" + UsbHubHelper.bytesToHexString(arrayList.get(i).getAddr()));
						hubHelper.BleDongleConnect(arrayList.get(i).getAddr());
					}
				}
			}
		});
		// init comes before connect, since connect is what leads to onDeviceConnected.
		hubHelper.init();
		hubHelper.connect(vendorId, productId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch, init runs twice: once in onCreate and once here.
		hubHelper.init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hubHelper.close();
	}


}
