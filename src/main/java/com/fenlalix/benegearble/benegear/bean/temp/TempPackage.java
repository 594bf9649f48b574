/*
 * Holds one temperature reading decoded from a scan, together with the device that sent it, and
 * carries both across Parcel boundaries. The Parcel constructor reads fields in the same order
 * writeToParcel writes them: base fields first, then the float temperature, then the device.
 */
package com.fenlalix.benegearble.benegear.bean.temp;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BasePackage;
import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.utils.DateUtils;

public class TempPackage extends BasePackage implements Parcelable {

    private TempDevice device;
    private float temp;

    public TempPackage(BenegearDeviceType type, int battery) {
        super(type, battery);
    }

    /**
     * Read order must match writeToParcel exactly, because a Parcel has no field names and a
     * mismatch shifts every later value.
     */
    protected TempPackage(Parcel in) {
        super(in);
        temp = in.readFloat();
        device = in.readParcelable(TempDevice.class.getClassLoader());
    }

    public static final Creator<TempPackage> CREATOR = new Creator<TempPackage>() {
        @Override
        public TempPackage createFromParcel(Parcel in) {
            return new TempPackage(in);
        }

        @Override
        public TempPackage[] newArray(int size) {
            return new TempPackage[size];
        }
    };

    @Override
    public String toString() {
        // Dereferences device, so calling this before setDevice throws a NullPointerException.
        return "[deviceName=" + device.getDeviceName() + ",mac=" + device.getMac() + ",temperature=" + temp + ",time=" + DateUtils.getTime("yyyy/MM/dd HH:mm:ss", getTimestamp()) + "]";
    }

    public float getTemp() {
        return temp;
    }

    public TempDevice getDevice() {
        return device;
    }

    public void setDevice(TempDevice device) {
        this.device = device;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(temp);
        dest.writeParcelable(device, flags);
    }
}
