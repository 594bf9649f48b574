/*
 * Wraps a BleDevice as the EEG kind, with state and the Parcel form kept in BaseDevice. Its own
 * CREATOR brings an unparcelled wrapper back as an EEGDevice rather than as the base type.
 */
package com.fenlalix.benegearble.benegear.bean.eeg;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.data.BleDevice;

/**
 * EEG设备包装类
 */
public class EEGDevice extends BaseDevice implements Parcelable {

    public EEGDevice(BleDevice bleDevice) {
        super(bleDevice);
    }

    protected EEGDevice(Parcel in) {
        super(in);
    }

    public static final Creator<EEGDevice> CREATOR = new Creator<EEGDevice>() {
        @Override
        public EEGDevice createFromParcel(Parcel in) {
            return new EEGDevice(in);
        }

        @Override
        public EEGDevice[] newArray(int size) {
            return new EEGDevice[size];
        }
    };
}
