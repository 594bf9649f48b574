/*
 * Wraps a BleDevice as an HRV sensor. As an ECGPlusDevice it is accepted wherever one is taken,
 * while its own type and CREATOR keep the HRV kind through a Parcel round trip.
 */
package com.fenlalix.benegearble.benegear.bean.hrv;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusDevice;
import com.fenlalix.benegearble.data.BleDevice;

/**
 * HRV设备包装类，HRV 是 ECG+ 的一种
 */
public class HRVDevice extends ECGPlusDevice implements Parcelable {

    public HRVDevice(BleDevice bleDevice) {
        super(bleDevice);
    }

    protected HRVDevice(Parcel in) {
        super(in);
    }

    public static final Creator<HRVDevice> CREATOR = new Creator<HRVDevice>() {
        @Override
        public HRVDevice createFromParcel(Parcel in) {
            return new HRVDevice(in);
        }

        @Override
        public HRVDevice[] newArray(int size) {
            return new HRVDevice[size];
        }
    };
}
