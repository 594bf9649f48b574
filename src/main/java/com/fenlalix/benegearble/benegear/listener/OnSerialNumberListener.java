/*
 * Callback contract for a serial-number request that adds connected and disconnect notifications
 * to start, success and error.
 */
package com.fenlalix.benegearble.benegear.listener;

public interface OnSerialNumberListener {
    void onStart();

    void onConnected();

    void onSuccess(String serialNumber);

    void onError(String error);

    void onDisConnected(boolean isActive);
}
