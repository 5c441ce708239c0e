/*
 * Shows the main layout and logs device details. These come from a Device supplied by
 * DeviceFactory or, when the factory returns null, from the first row of a content provider table.
 * With a Device, onCreate reads values before and after initDeviceInfo, asks the factory again,
 * then starts a background thread for the device code. That thread stores the result in the
 * deviceCode field and posts message 1000, which the handler on the main thread logs and shows in
 * a toast. Key-up events are only logged.
 */
package com.dravazo.devicesinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dravazo.devicesinfo.R;
import com.dravazo.devicesinfo.devices.Device;
import com.dravazo.devicesinfo.devices.DeviceFactory;

import java.util.Locale;

/**
 * 获取设备相关信息的类，包括厂商、硬件型号等信息
 */
public class MainActivity extends Activity{
	protected static final String TAG = "MainActivity";
	/**
	 * Null until onCreate asks the factory, and it can be replaced by a second factory call after
	 * initDeviceInfo.
	 */
	private Device device;
	
	//Device info
	private String deviceCode = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//获取正确产商的Device 对象
		device = DeviceFactory.getInstance().getDevice();
		if(device!=null){
			test(device);
			Log.i("test", "1 deviceversion--"+device.getHardwareVersion());
			device.initDeviceInfo(this);
			test(device);
			Log.i("test", "2 deviceversion--"+device.getHardwareVersion());
			// Asks the factory again so the later blocks use whatever Device it now returns. If
			// that is null, the provider branch below runs instead.
			device = DeviceFactory.getInstance().getDevice();
		}
		if(device!=null){
			test(device);
			Log.i("test", "3 deviceversion--"+device.getHardwareVersion());
		}
		
		Log.i(TAG, "language--------------------->"+Locale.getDefault().getLanguage());
		Log.i(TAG, "country--------------------->"+Locale.getDefault().getCountry());
		
		if(device!=null){
			// initDeviceInfo runs again here, on the possibly new object, before any value is
			// read.
			device.initDeviceInfo(this);
			device.getSN();
			String sn = device.getSN();
			String model = device.getModel();
			String mac = device.getMac();
			String softwareVersion = device.getSoftwareVersion();
			int versionCode = device.getVersionCode();
			String deviceName = device.getDeviceName();
			String androidId = device.getAndroidId(this);
			String hardwareVersion = device.getHardwareVersion();
			String wlanMac = device.getWlanMac();
			
			//获取中心分配的设备编码（耗时，在子线程中执行）
			getDeviceCode(device);
			
			Log.i(TAG, "------------------->mac : " + mac  + 
					                    ", sn : "+ sn + 
					                    ",model: "+ model + 
					                    " , softwareVersion : " + softwareVersion + 
					                    ", versionCode: " + versionCode + 
					                    ", deviceName: "+ deviceName + 
					                    ", androidId : " + androidId + 
					                    " , hardwareVersion : "+ hardwareVersion + 
					                    " , wlanMac : "+ wlanMac );
		}else{
			ContentResolver resolver = getContentResolver();
			Cursor cursor = null;
			try {
				// Fallback when no Device is available. A null cursor or zero rows logs nothing,
				// and any exception from the query or the column reads is reduced to a single log
				// line.
				cursor = resolver.query(Uri.parse("content://DravaZoAuthoritiesDataProvider/TABLE_DEVICE_INFO"), null, null, null, null);
				if(cursor != null && cursor.getCount() > 0) {
					// Only the first row is read, and its values are logged, not kept.
					cursor.moveToFirst();
					String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
					Log.d(TAG, "---deviceName:"+deviceName);
					String hardwareVersion = cursor.getString(cursor.getColumnIndex("hardwareVersion"));
					Log.d(TAG, "---hardwareVersion:"+hardwareVersion);
					
					String softwareVersion = cursor.getString(cursor.getColumnIndex("softwareVersion"));
					Log.d(TAG, "---softwareVersion:"+softwareVersion);
					
					String wlanMac = cursor.getString(cursor.getColumnIndex("wlanMac"));
					Log.d(TAG, "---wlanMac:"+wlanMac);
					
					String mac = cursor.getString(cursor.getColumnIndex("mac"));
					Log.d(TAG, "---mac:"+mac);
					
					String sn = cursor.getString(cursor.getColumnIndex("sn"));
					Log.d(TAG, "---sn:"+sn);
					
					String model = cursor.getString(cursor.getColumnIndex("model"));
					Log.d(TAG, "---model:"+model);
					
					String androidId = cursor.getString(cursor.getColumnIndex("androidId"));
					Log.d(TAG, "--androidId:"+androidId);
					
					String versionCode = cursor.getString(cursor.getColumnIndex("versionCode"));
					Log.d(TAG, "---versionCode:"+versionCode);
					
					String deviceCode = cursor.getString(cursor.getColumnIndex("deviceCode"));
					Log.d(TAG, "--deviceCode:"+deviceCode);
				}
			} catch (Exception e) {
				Log.i(TAG, "Get deviceInfo error !");
			}finally{
				// Closes the cursor in every outcome, including after an exception.
				if(cursor != null && !cursor.isClosed()){
					cursor.close();
				}
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Logs each key code once, on release, and still passes every event on so normal key
		// handling is unchanged.
		if(event.getAction()==KeyEvent.ACTION_UP){
			Log.i("test", "event keycode="+event.getKeyCode());
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Calls the getters and discards their results. Nothing changes here beyond whatever the
	 * Device implementation does on each call.
	 */
	private void test(Device device){
		device.getMac();
		device.getSN();
		device.getModel();
		device.getAndroidId(this);
		device.getWlanMac();
	}
	
	/**
	 * Runs the lookup on a new thread and signals completion with message 1000, so the toast is
	 * shown from the main thread's handler. On an exception the stack trace is printed and no
	 * message is sent.
	 */
	protected void getDeviceCode(final Device device) {
		new Thread(){
			public void run() {
				try {
					deviceCode = device.getDeviceCode();
					handler.sendEmptyMessage(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				Log.i("DeviceInfo", "-----" + deviceCode);
				Toast.makeText(MainActivity.this,
						"deviceCode: " + deviceCode, 1000).show();
				break;

			default:
				break;
			}
		};
	};
	
}
