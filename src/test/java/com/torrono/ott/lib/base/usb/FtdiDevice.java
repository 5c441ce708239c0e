package com.torrono.ott.lib.base.usb;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

/** An FTDI USB serial adapter (vendor 0x0403, product 0x6001) as the USB manager lists it: one interface with a bulk IN and a bulk OUT endpoint. */
public class FtdiDevice {

    public static final int VENDOR_ID = 0x0403;
    public static final int PRODUCT_ID = 0x6001;

    public static UsbDevice build() {
        UsbEndpoint in = new UsbEndpoint(0x81, 0x02, 64, 0);
        UsbEndpoint out = new UsbEndpoint(0x02, 0x02, 64, 0);
        UsbInterface serial = new UsbInterface(0, 0, "FT232R", 0xFF, 0xFF, 0xFF);
        serial.setEndpoints(new Parcelable[]{in, out});
        UsbConfiguration config = new UsbConfiguration(1, "FT232R", 0x80, 45);
        config.setInterfaces(new Parcelable[]{serial});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", VENDOR_ID, PRODUCT_ID, 0, 0, 0, "FTDI",
                "FT232R USB UART", "6.00", new UsbConfiguration[]{config}, "A50285BI",
                false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "A50285BI";
                    }
                });
    }
}
