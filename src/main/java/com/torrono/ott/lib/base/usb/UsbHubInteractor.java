/*
 * Exposes UsbHubHelper to JavaScript in a WebView through @JavascriptInterface methods that
 * forward to the shared helper. When the helper is null, the methods return -1, return an empty
 * JSON array or do nothing.
 */
package com.torrono.ott.lib.base.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.webkit.JavascriptInterface;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsbHubInteractor {
    private UsbHubHelper mUsbHubHelper;

    public UsbHubInteractor(Context context, UsbHubHelper.Callback callback) {
        // Shares the singleton, so a second interactor keeps the first one's context and callback.
        mUsbHubHelper = UsbHubHelper.newInstance(context, callback);
    }

    @JavascriptInterface
    public int init() {
        return mUsbHubHelper == null ? -1
                : mUsbHubHelper.init();
    }

    @JavascriptInterface
    public String listDevices(int vendorId, int productId) {
        JSONArray deviceJsonArray = new JSONArray();
        if (mUsbHubHelper != null) {
            List<UsbDevice> devices = mUsbHubHelper.findDevices(vendorId, productId);
            UsbDevice device = null;
            JSONObject deviceJsonItem = null;
            for (Iterator ee = devices.iterator(); ee.hasNext(); ) {
                device = (UsbDevice) ee.next();
                try {
                    deviceJsonItem = new JSONObject();
                    deviceJsonItem.put("vendor_id", device.getVendorId());
                    deviceJsonItem.put("product_id", device.getProductId());
                    deviceJsonItem.put("device_id", device.getDeviceId());
                    deviceJsonItem.put("device_name", device.getDeviceName());
                    deviceJsonArray.put(deviceJsonItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return deviceJsonArray.toString();
        } else {
            return deviceJsonArray.toString();
        }
    }

    @JavascriptInterface
    public int connect(int vendorId, int productId) {
        return mUsbHubHelper == null ? -1
                : mUsbHubHelper.connect(vendorId, productId);
    }

    @JavascriptInterface
    public void writeCommand(byte[] data) {
        if (mUsbHubHelper != null) {
            mUsbHubHelper.writeCommand(data);
        }
    }

    @JavascriptInterface
    public void close() {
        if (mUsbHubHelper != null) {
            mUsbHubHelper.close();
        }
    }
}
