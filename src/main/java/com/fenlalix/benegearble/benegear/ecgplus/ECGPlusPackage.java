/*
 * Carries one real-time ECG-plus reading built from a BLE scan record, with the parsed values kept
 * in BaseDataPackage and read through its getters. The scanning constructor leaves the device
 * unset, so callers attach it with setDevice. Parceling writes the base fields first and the
 * device last, and reading follows the same order.
 */
package com.fenlalix.benegearble.benegear.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.base.BaseDataPackage;
import com.fenlalix.benegearble.benegear.base.BaseDevice;
import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.util.DateFormatter;

/**
 * 心电实时数据
 */

public class ECGPlusPackage extends BaseDataPackage implements Parcelable {

    /**
     * Null until setDevice is called or the package is rebuilt from a Parcel.
     */
    private ECGPlusDevice device;

    public ECGPlusPackage(BenegearDeviceType type, byte[] scanRecord) {
        super(type, scanRecord);
    }

    private ECGPlusPackage(Parcel source) {
        super(source);
        device = source.readParcelable(BaseDevice.class.getClassLoader());
    }

    @Override
    public String toString() {
        // Dereferences device, so it throws NullPointerException if setDevice was never called;
        // the timestamp is rendered with DateFormatter in yyyy/MM/dd HH:mm:ss form.
        return "[" + "deviceName=" + device.getDeviceName() + ","
                + "mac=" + device.getMac() + ","
                + "battery=" + getBattery() + ","
                + "hr=" + getHr() + ","
                + "sq=" + getSq() + ","
                + "step=" + getStep() + ","
                + "exerciseIntensity=" + getExerciseIntensity() + ","
                + "timestamp=" + DateFormatter.format("yyyy/MM/dd HH:mm:ss",
                getTimestamp())
                + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(device, flags);
    }

    public static final Parcelable.Creator<ECGPlusPackage> CREATOR = new Parcelable.Creator<ECGPlusPackage>
            () {
        @Override
        public ECGPlusPackage createFromParcel(Parcel source) {
            return new ECGPlusPackage(source);
        }

        @Override
        public ECGPlusPackage[] newArray(int size) {
            return new ECGPlusPackage[ size ];
        }
    };

    @Override
    public ECGPlusDevice getDevice() {
        return device;
    }

    public void setDevice(ECGPlusDevice device) {
        this.device = device;
    }

}
