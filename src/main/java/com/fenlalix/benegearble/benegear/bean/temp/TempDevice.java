/*
 * Wraps a BleDevice as the temperature kind, with state and the Parcel form kept in BaseDevice.
 * TempPackageParser attaches one to every temperature package it builds.
 */
package com.fenlalix.benegearble.benegear.bean.temp;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.data.BleDevice;

/**
 * 体温设备包装类
 */
public class TempDevice extends BaseDevice implements Parcelable {

    public TempDevice(BleDevice bleDevice) {
        super(bleDevice);
    }

    protected TempDevice(Parcel in) {
        super(in);
    }

    public static final Creator<TempDevice> CREATOR = new Creator<TempDevice>() {
        @Override
        public TempDevice createFromParcel(Parcel in) {
            return new TempDevice(in);
        }

        @Override
        public TempDevice[] newArray(int size) {
            return new TempDevice[size];
        }
    };
}
