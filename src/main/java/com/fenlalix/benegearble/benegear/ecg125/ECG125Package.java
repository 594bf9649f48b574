/*
 * Holds one decoded ECG125 reading: battery, heart rate, and one of signal quality, exercise
 * intensity or step count. The byte constructor pulls a UUID value out of a raw advertisement
 * through PacketReader and slices fixed hex positions from it. The Parcel constructor and
 * writeToParcel carry the same fields, in the same order, when the reading is passed through
 * Android Parcels. The device is attached afterwards through setDevice.
 */
package com.fenlalix.benegearble.benegear.ecg125;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BasePackage;
import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.util.HexParser;
import com.fenlalix.benegearble.benegear.util.DateFormatter;
import com.fenlalix.benegearble.benegear.util.PacketReader;

import java.util.List;

public class ECG125Package extends BasePackage implements Parcelable {

    private int sq;
    private int hr;
    private int step;
    private int exerciseIntensity;
    private int battery;

    private long timestamp;

    private ECG125Device device;

    /**
     * With fewer than two values, only isParseSuccess is set to false and every reading and the
     * timestamp stay 0.
     */
    public ECG125Package(BenegearDeviceType deviceType, byte[] temp) {
        super(deviceType);
        List<Object> values = PacketReader.read(temp).getValues();
        if (values == null || values.size() <= 1) {
            isParseSuccess = false;
        } else {
            // Removing the dashes from the second value leaves 32 hex characters, so character
            // pair 2k..2k+1 is byte k and every substring below is one or more whole bytes.
            String data = ((ParcelUuid) values.get(1)).toString().replace("-","");
            this.battery = HexParser.parseHex(data.substring(14, 16));
            String hr3 = data.substring(18, 20);
            String hr2 = data.substring(20, 22);
            String hr1 = data.substring(22, 24);
            // hr3 + hr2 + hr1 rejoins characters 18..24 in their original order, so bytes 9 to 11
            // are read as a single value with byte 9 first.
            this.hr = HexParser.parseHex(hr3 + hr2 + hr1);
            String item_data1 = data.substring(24, 26);
            String item_data2 = data.substring(26, 28);
            String item_data3 = data.substring(28, 30);
            String item_data4 = data.substring(30, 32);
            // Byte 12 chooses which one field bytes 13 onward fill. For example "50" sets
            // exerciseIntensity from bytes 13 and 14. The other two fields stay 0, and any other
            // selector leaves all three at 0.
            switch (item_data1) {
                case "30":
                    this.sq = HexParser.parseHex(item_data2);
                    break;
                case "50":
                    this.exerciseIntensity = HexParser.parseHex(item_data2 + item_data3);
                    break;
                case "32":
                    this.step = HexParser.parseHex(item_data2 + item_data3 + item_data4);
                    break;
            }
            // The timestamp is the time of decoding on the phone, not a value taken from the
            // packet.
            this.timestamp = System.currentTimeMillis();
        }
    }


    /**
     * Fields must be read in exactly the order writeToParcel writes them, or values land in the
     * wrong fields.
     */
    protected ECG125Package(Parcel in) {
        this.battery = in.readInt();
        this.hr = in.readInt();
        this.sq = in.readInt();
        this.step = in.readInt();
        this.exerciseIntensity = in.readInt();
        this.timestamp = in.readLong();
        this.device = in.readParcelable(ECG125Device.class.getClassLoader());
    }

    public int getSq() {
        return sq;
    }

    public int getHr() {
        return hr;
    }

    public int getStep() {
        return step;
    }

    public int getExerciseIntensity() {
        return exerciseIntensity;
    }

    public int getBattery() {
        return battery;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ECG125Device getDevice() {
        return device;
    }

    public void setDevice(ECG125Device device) {
        this.device = device;
    }

    @Override
    public String toString() {
        // device is dereferenced, so setDevice must have been called first.
        return  "[deviceName=" + device.getDeviceName()
                + ",mac=" + device.getMac()
                + ",battery=" + getBattery()
                + ",hr=" + getHr()
                + ",sq=" + getSq()
                + ",step=" + getStep()
                + ",exerciseIntensity=" + getExerciseIntensity()
                + ",timestamp=" + DateFormatter.format("yyyy/MM/dd HH:mm:ss",getTimestamp())
                + "]";
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.battery);
        dest.writeInt(this.hr);
        dest.writeInt(this.sq);
        dest.writeInt(this.step);
        dest.writeInt(this.exerciseIntensity);
        dest.writeLong(this.timestamp);
        dest.writeParcelable(this.device, flags);
    }

    /**
     * Android calls this creator to rebuild packages from a Parcel, using the protected
     * constructor.
     */
    public static final Parcelable.Creator<ECG125Package> CREATOR = new Parcelable.Creator<ECG125Package>() {
        @Override
        public ECG125Package createFromParcel(Parcel source) {
            return new ECG125Package(source);
        }

        @Override
        public ECG125Package[] newArray(int size) {
            return new ECG125Package[size];
        }
    };
}
