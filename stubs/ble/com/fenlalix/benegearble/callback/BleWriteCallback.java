/*
 * Part of stubs/ble: a small stand-in for the BLE library that BeneGearBle imports (outside code that
 * no registry here serves), written from this project's callers and running on Android's own
 * Bluetooth LE API.
 */
package com.fenlalix.benegearble.callback;

import com.fenlalix.benegearble.exception.BleException;

public abstract class BleWriteCallback {
    /**
     * Once per packet of the split write: current counts from 1 to total.
     */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
