/*
 * Part of stubs/ble: a small stand-in for the BLE library that BeneGearBle imports (outside code that
 * no registry here serves), written from this project's callers and running on Android's own
 * Bluetooth LE API.
 */
package com.fenlalix.benegearble.callback;

import com.fenlalix.benegearble.data.BleDevice;

import java.util.List;

/**
 * Scan events, on the main Looper.
 */
public abstract class BleScanCallback {
    /**
     * false when another scan is still running.
     */
    public abstract void onScanStarted(boolean success);

    /**
     * The first advertisement of each device in this scan.
     */
    public abstract void onScanning(BleDevice bleDevice);

    /**
     * Every advertisement that passes the scan rule.
     */
    public abstract void onLeScan(BleDevice bleDevice);

    /**
     * At the timeout or on cancelScan, with each device seen once.
     */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
