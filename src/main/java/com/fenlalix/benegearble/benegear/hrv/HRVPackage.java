/*
 * Decodes one HRV broadcast from a BLE scan record into battery, heart rate, one type-selected
 * reading and a set of variability figures, then stamps it with the current time. The parse
 * constructor expects exactly three service UUIDs and reads the second and third as 32 hex
 * characters each. Otherwise it sets isParseSuccess false and leaves the numeric fields at zero.
 * The device is not read from the scan record; callers attach it with setDevice. writeToParcel and
 * the Parcel constructor move the same sixteen values plus the device in one fixed order.
 */
package com.fenlalix.benegearble.benegear.hrv;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BasePackage;
import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.util.DateFormatter;
import com.fenlalix.benegearble.benegear.util.HexParser;
import com.fenlalix.benegearble.benegear.util.ScanRecordParser;

import java.util.List;

public class HRVPackage extends BasePackage implements Parcelable {

    private int battery;
    private int hr;
    private int sq;
    private int step;
    private int exerciseIntensity;
    private long timestamp;
    private float SDNN;
    private float TP;
    private float RMSSD;
    private int PNN50;
    private int NN50;
    private float LF;
    private float HF;
    private float LF_HF;
    private float NLF;
    private float NHF;


    /**
     * Null after the parse constructor until setDevice is called; toString dereferences it, so it
     * must be set first.
     */
    private HRVDevice device;


    /**
     * Reads in exactly the order writeToParcel writes; adding or moving a field means changing
     * both, or every later value is read from the wrong bytes.
     */
    protected HRVPackage(Parcel in) {
        battery = in.readInt();
        hr = in.readInt();
        sq = in.readInt();
        step = in.readInt();
        exerciseIntensity = in.readInt();
        timestamp = in.readLong();
        SDNN = in.readFloat();
        TP = in.readFloat();
        RMSSD = in.readFloat();
        PNN50 = in.readInt();
        NN50 = in.readInt();
        LF = in.readFloat();
        HF = in.readFloat();
        LF_HF = in.readFloat();
        NLF = in.readFloat();
        NHF = in.readFloat();
        device = in.readParcelable(HRVDevice.class.getClassLoader());
    }


    @Override
    public String toString() {
        return "[deviceName=" + device.getDeviceName() + "," +
                "mac=" + device.getMac() + "," +
                "battery=" + battery + "," +
                "hr=" + hr + "," +
                "sq=" + sq + "," +
                "step=" + step + "," +
                "exerciseIntensity=" + exerciseIntensity + "," +
                "SDNN=" + SDNN + "," +
                "TP=" + TP + "," +
                "RMSSD=" + RMSSD + "," +
                "PNN50=" + PNN50 + "," +
                "NN50=" + NN50 + "," +
                "LF=" + LF + "," +
                "HF=" + HF + "," +
                "LF_HF=" + LF_HF + "," +
                "NLF=" + NLF + "," +
                "NHF=" + NHF + "," +
                "timestamp=" + DateFormatter.format("yyyy/MM/dd HH:mm:ss", timestamp) + "]";
    }


    public HRVPackage(BenegearDeviceType deviceType, byte[] scanRecord) {
        super(deviceType);

        List<ParcelUuid> list = ScanRecordParser.parse(scanRecord).getServiceUuids();

        // A missing list or any count other than three fails the parse; the substrings below rely
        // on the dashless UUID text being 32 characters long.
        if (list != null && list.size() == 3) {
            // Removing the four dashes from the standard UUID form leaves 32 hex characters, two
            // per byte, so character index 14 starts the eighth byte.
            String data1 = list.get(1).toString().replace("-", "");
            battery = HexParser.parseHex(data1.substring(14, 16));
            String bpm_h = data1.substring(18, 20);
            String bpm_m = data1.substring(20, 22);
            String bpm_l = data1.substring(22, 24);
            // Heart rate spans three bytes (characters 18 to 23), joined high, middle, low before
            // a single parse, so the bytes keep their order of significance.
            hr = HexParser.parseHex(bpm_h + bpm_m + bpm_l);
            // the type field decides what the following bytes hold
            String type = data1.substring(24, 26);
            // Three bytes follow the type; each case uses only as many as it needs, and an unknown
            // type leaves sq, step and exerciseIntensity at zero.
            String data = data1.substring(26, 32);
            switch (type) {
                case "30":
                    sq = HexParser.parseHex(data.substring(0, 2));
                    break;
                case "32":
                    step = HexParser.parseHex(data);
                    break;
                case "50":
                    exerciseIntensity = HexParser.parseHex(data.substring(0, 4));
                    break;
                default:
                    break;
            }

            String data2 = list.get(2).toString().replace("-", "");
            // The first byte of the third UUID is skipped; SDNN comes from the next three bytes
            // scaled by 1/100. A parsed 4523 gives 45.23, and TP, its square, is about 2045.75.
            SDNN = 1.0f * HexParser.parseHex(data2.substring(2, 8)) / 100.0f;
            TP = (float) Math.pow(SDNN, 2);
            RMSSD = 1.0f * HexParser.parseHex(data2.substring(8, 14)) / 100.0f;
            // NN50 takes two bytes and PNN50 one, both kept as whole numbers with no scaling.
            NN50 = HexParser.parseHex(data2.substring(14, 18));
            PNN50 = HexParser.parseHex(data2.substring(18, 20));
            LF = HexParser.parseHex(data2.substring(20, 26))*1.0f/100.0f;
            // HF takes the rest of the string, characters 26 to 31, which are the last three
            // bytes.
            HF = HexParser.parseHex(data2.substring(26))*1.0f/100.0f;
            // The ratio is set to zero when HF is zero so the division never runs on it; with LF
            // 3.0 and HF 1.5 it is 2.0.
            if (HF == 0.0f) {
                LF_HF = 0.0f;
            } else {
                LF_HF = LF / HF;
            }
            // The split runs unless both LF and HF are zero; LF 3.0 and HF 1.5 give NLF about
            // 0.667 and NHF about 0.333.
            if(HF == 0.0f && LF == 0.0f){
                NLF = 0.0f;
                NLF = 0.0f;
            }else {
                NLF = LF / (LF + HF);
                NHF = HF / (LF + HF);
            }

            // Time of decoding on this side, not a time carried in the broadcast.
            timestamp = System.currentTimeMillis();

        } else {
            isParseSuccess = false;
        }

    }

    public int getBattery() {
        return battery;
    }

    public int getHr() {
        return hr;
    }

    public int getSq() {
        return sq;
    }

    public int getStep() {
        return step;
    }

    public int getExerciseIntensity() {
        return exerciseIntensity;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public float getSDNN() {
        return SDNN;
    }

    public float getRMSSD() {
        return RMSSD;
    }

    public int getPNN50() {
        return PNN50;
    }

    public int getNN50() {
        return NN50;
    }

    public float getLF() {
        return LF;
    }

    public float getHF() {
        return HF;
    }

    public float getTP() {
        return TP;
    }

    public float getLF_HF() {
        return LF_HF;
    }

    public float getNLF() {
        return NLF;
    }

    public float getNHF() {
        return NHF;
    }

    public HRVDevice getDevice() {
        return device;
    }

    public void setDevice(HRVDevice device) {
        this.device = device;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(battery);
        dest.writeInt(hr);
        dest.writeInt(sq);
        dest.writeInt(step);
        dest.writeInt(exerciseIntensity);
        dest.writeLong(timestamp);
        dest.writeFloat(SDNN);
        dest.writeFloat(TP);
        dest.writeFloat(RMSSD);
        dest.writeInt(PNN50);
        dest.writeInt(NN50);
        dest.writeFloat(LF);
        dest.writeFloat(HF);
        dest.writeFloat(LF_HF);
        dest.writeFloat(NLF);
        dest.writeFloat(NHF);
        dest.writeParcelable(device, flags);
    }


    public static final Creator<HRVPackage> CREATOR = new Creator<HRVPackage>() {
        @Override
        public HRVPackage createFromParcel(Parcel in) {
            return new HRVPackage(in);
        }

        @Override
        public HRVPackage[] newArray(int size) {
            return new HRVPackage[size];
        }
    };
}
