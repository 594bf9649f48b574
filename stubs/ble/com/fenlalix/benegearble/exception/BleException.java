/*
 * Part of stubs/ble: a small stand-in for the BLE library that BeneGearBle imports (outside code that
 * no registry here serves), written from this project's callers and running on Android's own
 * Bluetooth LE API.
 */
package com.fenlalix.benegearble.exception;

/**
 * A failed BLE operation: code is the GATT status, or -1 for a timeout or a missing part.
 */
public class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
