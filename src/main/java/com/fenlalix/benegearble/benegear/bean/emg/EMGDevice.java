/*
 * Wraps a BleDevice as the EMG kind, with state and the Parcel form kept in BaseDevice. Its own
 * CREATOR brings an unparcelled wrapper back as an EMGDevice rather than as the base type.
 */
package com.fenlalix.benegearble.benegear.bean.emg;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.data.BleDevice;

/**
 * EMG设备包装类
 */
public class EMGDevice extends BaseDevice implements Parcelable {

    public EMGDevice(BleDevice bleDevice) {
        super(bleDevice);
    }

    protected EMGDevice(Parcel in) {
        super(in);
    }

    public static final Creator<EMGDevice> CREATOR = new Creator<EMGDevice>() {
        @Override
        public EMGDevice createFromParcel(Parcel in) {
            return new EMGDevice(in);
        }

        @Override
        public EMGDevice[] newArray(int size) {
            return new EMGDevice[size];
        }
    };
}
