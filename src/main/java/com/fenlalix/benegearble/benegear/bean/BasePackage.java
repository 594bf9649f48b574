/*
 * Base of the per-device data packages: it records the device type, the battery level and a
 * creation time in milliseconds. It parcels them as a long, an int and an int-encoded enum, and
 * subclass parcel constructors read these first, before their own fields.
 */
package com.fenlalix.benegearble.benegear.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 蓝牙设备包装基础类
 */
public class BasePackage implements Parcelable {
    // 设备类型
    private BenegearDeviceType type;
    // 电量
    private int battery;
    // 时间戳
    private long timestamp;

    public BasePackage() {
        // The timestamp is taken at construction, and a parcelled copy keeps the original time
        // instead of taking a new one.
        this.timestamp = System.currentTimeMillis();
    }

    public BasePackage(BenegearDeviceType type, int battery) {
        this.type = type;
        this.battery = battery;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Reads timestamp, battery, then type, in the same order writeToParcel writes them.
     * Subclasses read their own fields after this call.
     */
    protected BasePackage(Parcel in) {
        timestamp = in.readLong();
        battery = in.readInt();
        int typeIndex = in.readInt();
        // The int is an enum ordinal, with -1 meaning no type; for example, EEG is written as 2
        // and read back as values()[2]. Reordering the BenegearDeviceType constants changes which
        // type a given number decodes to.
        type = typeIndex == -1 ? null : BenegearDeviceType.values()[typeIndex];
    }

    public static final Creator<BasePackage> CREATOR = new Creator<BasePackage>() {
        @Override
        public BasePackage createFromParcel(Parcel in) {
            return new BasePackage(in);
        }

        @Override
        public BasePackage[] newArray(int size) {
            return new BasePackage[size];
        }
    };

    public BenegearDeviceType getType() {
        return type;
    }

    public int getBattery() {
        return battery;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(timestamp);
        parcel.writeInt(battery);
        parcel.writeInt(type == null ? -1 : type.ordinal());
    }

    public long getTimestamp() {
        return timestamp;
    }
}
