/*
 * Wraps a BleDevice as the ECG125 kind, with all state and the Parcel form kept in BaseDevice. Its
 * own Parcel constructor and CREATOR mean an unparcelled wrapper comes back as an ECG125Device,
 * not as the base type.
 */
package com.fenlalix.benegearble.benegear.bean.ecg125;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.data.BleDevice;

/**
 * ECG125设备包装类
 */
public class ECG125Device extends BaseDevice implements Parcelable {

    public ECG125Device(BleDevice bleDevice) {
        super(bleDevice);
    }

    protected ECG125Device(Parcel in) {
        super(in);
    }

    public static final Creator<ECG125Device> CREATOR = new Creator<ECG125Device>() {
        @Override
        public ECG125Device createFromParcel(Parcel in) {
            return new ECG125Device(in);
        }

        @Override
        public ECG125Device[] newArray(int size) {
            return new ECG125Device[size];
        }
    };
}
