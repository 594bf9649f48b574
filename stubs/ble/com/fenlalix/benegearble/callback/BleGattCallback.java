/*
 * Part of stubs/ble: a small stand-in for the BLE library that BeneGearBle imports (outside code that
 * no registry here serves), written from this project's callers and running on Android's own
 * Bluetooth LE API.
 */
package com.fenlalix.benegearble.callback;

import android.bluetooth.BluetoothGatt;

import com.fenlalix.benegearble.data.BleDevice;
import com.fenlalix.benegearble.exception.BleException;

/**
 * Connection events, on the main Looper.
 */
public abstract class BleGattCallback {
    public abstract void onStartConnect();

    /**
     * After the connect timeout or a refusal, once every reconnect has failed too.
     */
    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /**
     * After the services were discovered.
     */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /**
     * isActiveDisConnected is true for BleManager.disconnect and false for a drop from the other side.
     */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
