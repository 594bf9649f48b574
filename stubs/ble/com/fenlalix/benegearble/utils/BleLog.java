/*
 * Part of stubs/ble: a small stand-in for the BLE library that BeneGearBle imports (outside code that
 * no registry here serves), written from this project's callers and running on Android's own
 * Bluetooth LE API.
 */
package com.fenlalix.benegearble.utils;

import android.util.Log;

public final class BleLog {
    public static boolean isPrint = true;
    private static final String TAG = "BleLog";

    public static void d(String msg) {
        if (isPrint && msg != null) {
            Log.d(TAG, msg);
        }
    }
}
