/*
 * Wraps a scanned BleDevice as the ECG-plus device type and makes it Parcelable. All state lives
 * in BaseDevice, so building from a Parcel and writing to one both go straight to the base class,
 * which keeps the field order the same in both directions.
 */
package com.fenlalix.benegearble.benegear.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.base.BaseDevice;
import com.fenlalix.benegearble.data.BleDevice;

/**
 * 心电设备信息
 */

public class ECGPlusDevice extends BaseDevice implements Parcelable {

    public ECGPlusDevice(BleDevice d) {
        super(d);
    }

    private ECGPlusDevice(Parcel source) {
        super(source);
    }

    @Override
    public String toString() {
        // Builds a debug string from the base device's name and MAC; the package entry is a fixed
        // literal.
        return "[deviceName=" + getDeviceName() + ","
                + "mac=" + getMac() + ","
                + "package=" + 5
                + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<ECGPlusDevice> CREATOR = new Parcelable.Creator<ECGPlusDevice>() {

        @Override
        public ECGPlusDevice createFromParcel(Parcel source) {
            return new ECGPlusDevice(source);
        }

        @Override
        public ECGPlusDevice[] newArray(int size) {
            return new ECGPlusDevice[ size ];
        }

    };
}
