/*
 * Enumerates the supported device kinds, each with a display id; packages parcel these by ordinal,
 * so declaration order matters.
 */
package com.fenlalix.benegearble.benegear.bean;

/**
 * 设备类型
 */
public enum BenegearDeviceType {
    // 设备类型
    ECG125("ECG125"),
    ECGPlus("ECG+"),
    EEG("EEG"),
    HRV("HRV"),
    TEMP("TEMP"),
    EMG("EMG");;

    private String id;

    BenegearDeviceType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

}
