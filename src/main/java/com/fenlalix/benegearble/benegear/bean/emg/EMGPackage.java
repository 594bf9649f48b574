/*
 * Holds one EMG reading, an integer value and a relax flag, together with the EMGDevice that
 * produced it, on top of the device type, battery and timestamp kept by BasePackage. It is a
 * Parcelable, so it can be passed between Android components. The Parcel constructor reads the
 * superclass part first and then its own fields, in exactly the order writeToParcel writes them.
 */
package com.fenlalix.benegearble.benegear.bean.emg;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BasePackage;
import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.utils.DateUtils;

public class EMGPackage extends BasePackage implements Parcelable {
    private boolean isRelax;//是否放松
    private int value;//EMG值
    private EMGDevice device;//EMG设备

    public EMGPackage(BenegearDeviceType benegearDeviceType, int battery) {
        super(benegearDeviceType, battery);
    }

    @Override
    public String toString() {
        // The device must be set through setDevice before calling this, because its name and MAC
        // are read without a null check.
        return "[deviceName=" + device.getDeviceName()
                + ",mac=" + device.getMac()
                + ",value=" + value
                + ",isRelax=" + isRelax
                + "time=" + DateUtils.getTime("yyyy/MM/dd HH:mm:ss", getTimestamp()) + "]";
    }

    public boolean isRelax() {
        return isRelax;
    }

    public int getValue() {
        return value;
    }

    public EMGDevice getDevice() {
        return device;
    }

    public void setRelax(boolean relax) {
        isRelax = relax;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setDevice(EMGDevice device) {
        this.device = device;
    }

    protected EMGPackage(Parcel in) {
        super(in);
        // The boolean travels as one byte: true is written as 0x01, and on reading any nonzero
        // byte counts as true.
        isRelax = in.readByte() != 0x00;
        value = in.readInt();
        device = in.readParcelable(EMGDevice.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first, mirroring super(in) in the Parcel constructor. If the
        // order changes on one side only, every later read is misaligned.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isRelax ? 0x01 : 0x00));
        dest.writeInt(value);
        dest.writeParcelable(device, flags);
    }

    public static final Creator<EMGPackage> CREATOR = new Creator<EMGPackage>() {
        @Override
        public EMGPackage createFromParcel(Parcel in) {
            return new EMGPackage(in);
        }

        @Override
        public EMGPackage[] newArray(int size) {
            return new EMGPackage[size];
        }
    };
}
