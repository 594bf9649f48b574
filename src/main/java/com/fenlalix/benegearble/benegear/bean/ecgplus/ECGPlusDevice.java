/*
 * Represents an ECG+ device as an ECG125Device with no added state. Construction and parcelling go
 * straight to the parent; only the CREATOR differs, so unparcelling through it yields an
 * ECGPlusDevice instead of the parent type.
 */
package com.fenlalix.benegearble.benegear.bean.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.ecg125.ECG125Device;
import com.fenlalix.benegearble.data.BleDevice;

/**
 * ECG+设备包装类
 */
public class ECGPlusDevice extends ECG125Device implements Parcelable {

    public ECGPlusDevice(BleDevice bleDevice) {
        super(bleDevice);
    }

    protected ECGPlusDevice(Parcel in) {
        super(in);
    }

    public static final Creator<ECGPlusDevice> CREATOR = new Creator<ECGPlusDevice>() {
        @Override
        public ECGPlusDevice createFromParcel(Parcel in) {
            return new ECGPlusDevice(in);
        }

        @Override
        public ECGPlusDevice[] newArray(int size) {
            return new ECGPlusDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes exactly the parent's layout, so the parent's parcel constructor consumes
        // everything at read time.
        super.writeToParcel(parcel, i);
    }

    @Override
    public String toString() {
        return "[deviceName=" + getDeviceName() +
                ",mac=" + getMac() +
                ",package=" + 5 +
                "]";
    }

}
