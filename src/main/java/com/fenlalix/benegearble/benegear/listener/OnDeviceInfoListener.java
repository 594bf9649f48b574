/*
 * Callback contract that hands each of five device-information fields to the caller as a String.
 */
package com.fenlalix.benegearble.benegear.listener;

public interface OnDeviceInfoListener {
    void onManuSuccess(String data);

    void onModelSuccess(String data);

    void onSerialSuccess(String data);

    void onHardWareVersionSuccess(String data);

    void onFirmVersion(String data);
}
