// Stand-in for the DravaZo device-facts SDK's factory, which can't be had here: one Device for
// the box, whatever its maker.
package com.dravazo.devicesinfo.devices;

public class DeviceFactory {
    private static final DeviceFactory INSTANCE = new DeviceFactory();
    private final Device device = new Device();

    public static DeviceFactory getInstance() {
        return INSTANCE;
    }

    public Device getDevice() {
        return device;
    }
}
