package com.torrono.ott.lib.ble.wristband;

/**
 * What a wristband reports to the page.
 */
public interface IWristbandCallback {

    /**
     * dataJson: the wristband's data as JSON (steps, distance, calories, ...).
     */
    void onNotify(String dataJson);
}
