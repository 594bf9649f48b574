/*
 * Part of stubs/ble: a small stand-in for the BLE library that BeneGearBle imports (outside code that
 * no registry here serves), written from this project's callers and running on Android's own
 * Bluetooth LE API.
 */
package com.fenlalix.benegearble.scan;

/**
 * What a scan reports: names (fuzzy: contained in the device name; else equal), one MAC, and how
 * long it runs in milliseconds (0 or less: until cancelScan).
 */
public class BleScanRuleConfig {
    private String[] deviceNames;
    private boolean fuzzy;
    private String deviceMac;
    private long scanTimeOut;

    public String[] getDeviceNames() {
        return deviceNames;
    }

    public boolean isFuzzy() {
        return fuzzy;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setDeviceName(boolean fuzzy, String... name) {
            config.fuzzy = fuzzy;
            config.deviceNames = name;
            return this;
        }

        public Builder setDeviceMac(String mac) {
            config.deviceMac = mac;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
