/*
 * Decodes a temperature broadcast from a BLE scan record into a battery reading and a temperature
 * rounded to one decimal, stamped with the time of decoding. The parse constructor needs exactly
 * two service UUIDs and reads the second as 32 hex characters. Anything else sets isParseSuccess
 * false and leaves the fields at zero. The device is attached afterwards through setDevice, and
 * the Parcel constructor reads battery, temp, timestamp and device in the order writeToParcel
 * writes them.
 */
package com.fenlalix.benegearble.benegear.temp;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BasePackage;
import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.util.DateFormatter;
import com.fenlalix.benegearble.benegear.util.HexParser;
import com.fenlalix.benegearble.benegear.util.ScanRecordParser;

import java.math.BigDecimal;
import java.util.List;

public class TempPackage extends BasePackage implements Parcelable {

    private int battery;

    private float temp;

    private long timestamp;

    /**
     * Null until setDevice is called; toString reads its name and MAC, so it must be set first.
     */
    private TempDevice device;

    public TempPackage(BenegearDeviceType deviceType, byte[] scanRecord) {
        super(deviceType);
        List<ParcelUuid> list = ScanRecordParser.parse(scanRecord).getServiceUuids();
        // A null list or any count other than two fails the parse, so the substrings never run on
        // absent data.
        if (list!=null && list.size() == 2) {
            String data1 = list.get(1).toString().replace("-", "");
            // Battery is the eighth byte, characters 14 and 15 of the dashless UUID text.
            battery = HexParser.parseHex(data1.substring(14, 16));
            // Two bytes at characters 20 to 23 hold hundredths, so a parsed 3691 becomes 36.91
            // before rounding.
            float temperature = 1f * HexParser.parseHex(data1.substring(20, 24)) / 100f;
            // BigDecimal takes the float's decimal text, then rounds half-up to one decimal, so
            // 36.91 becomes 36.9 and 36.85 becomes 36.9.
            BigDecimal b = new BigDecimal(String.valueOf(temperature));
            temp = b.setScale(1, BigDecimal.ROUND_HALF_UP)
                    .floatValue();
            // Time of decoding on this side, not a time sent by the device.
            timestamp = System.currentTimeMillis();
        } else {
            isParseSuccess = false;
        }
    }

    /**
     * Skips the scan-record parsing entirely and trusts the parcel order: battery, temp,
     * timestamp, then the device.
     */
    protected TempPackage(Parcel in) {
        battery = in.readInt();
        temp = in.readFloat();
        timestamp = in.readLong();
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
        return "[deviceName=" + device.getDeviceName() + "," +
                "mac=" + device.getMac() + "," +
                "temperature=" + temp + "," +
                "time=" + DateFormatter.format("yyyy/MM/dd HH:mm:ss", timestamp) + "]";
    }

    public int getBattery() {
        return battery;
    }

    public float getTemp() {
        return temp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public TempDevice getDevice() {
        return device;
    }

    public void setDevice(TempDevice device) {
        this.device = device;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(battery);
        dest.writeFloat(temp);
        dest.writeLong(timestamp);
        dest.writeParcelable(device, flags);
    }
}
