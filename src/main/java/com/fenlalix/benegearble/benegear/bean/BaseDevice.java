/*
 * Wraps a scanned BleDevice and exposes its name, MAC, RSSI and discovery time by delegating to
 * it. The wrapped device is the only state, so parcelling writes and reads just that one object.
 */
package com.fenlalix.benegearble.benegear.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.data.BleDevice;

/**
 * 设备基础类
 */
public class BaseDevice implements Parcelable {
    // 蓝牙设备基础信息
    private BleDevice bleDevice;

    /**
     * The device is not checked for null, and every getter dereferences it, so passing null here
     * fails at the first getter call.
     */
    public BaseDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    protected BaseDevice(Parcel in) {
        bleDevice = in.readParcelable(BleDevice.class.getClassLoader());
    }

    public static final Creator<BaseDevice> CREATOR = new Creator<BaseDevice>() {
        @Override
        public BaseDevice createFromParcel(Parcel in) {
            return new BaseDevice(in);
        }

        @Override
        public BaseDevice[] newArray(int size) {
            return new BaseDevice[size];
        }
    };

    public String getDeviceName() {
        return bleDevice.getName();
    }

    public String getMac() {
        return bleDevice.getMac();
    }

    /**
     * 设备被发现的时间，单位：纳秒
     * @return 发现时间戳
     */
    public long getDiscoverTimestamp() {
        // Nanoseconds, unlike the millisecond timestamps that BasePackage records for packages.
        return bleDevice.getTimestampNanos();
    }

    public int getRssi() {
        return bleDevice.getRssi();
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // 写入蓝牙设备
        parcel.writeParcelable(bleDevice, i);
    }
}
