/*
 * Extends the ECG125 package for ECG+ readings and adds a second device field typed ECGPlusDevice.
 * The parcel holds the full ECG125Package layout, including the parent's own device entry,
 * followed by this device.
 */
package com.fenlalix.benegearble.benegear.bean.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.bean.ecg125.ECG125Device;
import com.fenlalix.benegearble.benegear.bean.ecg125.ECG125Package;
import com.fenlalix.benegearble.benegear.utils.DateUtils;

/**
 * ECGPlus 设备数据包
 */
public class ECGPlusPackage extends ECG125Package implements Parcelable {
    // 对应的 ECGPlus 设备
    private ECGPlusDevice device;

    public ECGPlusPackage(BenegearDeviceType type, int battery) {
        super(type, battery);
    }

    protected ECGPlusPackage(Parcel in) {
        super(in);
        // Read after the parent has consumed its fields, matching writeToParcel, which appends
        // this device after super's output.
        device = in.readParcelable(ECG125Device.class.getClassLoader());
    }

    public static final Creator<ECGPlusPackage> CREATOR = new Creator<ECGPlusPackage>() {
        @Override
        public ECGPlusPackage createFromParcel(Parcel in) {
            return new ECGPlusPackage(in);
        }

        @Override
        public ECGPlusPackage[] newArray(int size) {
            return new ECGPlusPackage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(device, i);
    }

    @Override
    public String toString() {
        // Requires this class's device to be set, since this reads its name and MAC rather than
        // the parent's device.
        return "[deviceName=" +device.getDeviceName() +
                ",mac=" +device.getMac() +
                ",battery=" + getBattery() +
                ",hr=" + getHr() +
                ",sq=" + getSq() +
                ",step=" + getStep() +
                ",exerciseIntensity=" + getExerciseIntensity() +
                ",timestamp=" + DateUtils.getTime("yyyy/MM/dd HH:mm:ss", getTimestamp()) +
                "]";
    }

    @Override
    public ECGPlusDevice getDevice() {
        return device;
    }

    /**
     * Overloads rather than overrides the parent setter: calls whose argument is typed
     * ECGPlusDevice land here and set only this field, leaving the parent's device as it was.
     */
    public void setDevice(ECGPlusDevice device) {
        this.device = device;
    }
}
