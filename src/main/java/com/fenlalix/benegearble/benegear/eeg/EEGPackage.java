/*
 * Decodes one real-time EEG reading from a BLE advertisement by pulling fields out of the hex text
 * of its service UUIDs. The scan-record constructor picks a layout from the UUID count, fills the
 * wave, attention, control and battery fields, stamps the receive time and records in versionID
 * which layout matched, which getVersion turns into a label. The device is attached afterwards
 * with setDevice, and parceling writes the fields in one fixed order.
 */
package com.fenlalix.benegearble.benegear.eeg;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BasePackage;
import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.util.HexParser;
import com.fenlalix.benegearble.benegear.util.ScanRecordParser;

import java.util.List;

/**
 * 脑电实时数据
 */

public class EEGPackage extends BasePackage implements Parcelable {

    private int battery;
    private int gamma;
    private int bata;
    private int alpha;
    private int eyeDirection;
    private int attention;
    private int carOrder;// 车指令
    private int attentionLevel;
    private int speed;
    // 时间戳--毫秒
    private long timestamp;
    // 数据模式
    private int mode;
    /**
     * Stays 0 when no layout matched; otherwise it is 1 to 4 as set by the scan-record
     * constructor, and it is the key getVersion maps.
     */
    private int versionID;

    /**
     * Not filled by the scan-record constructor; toString throws NullPointerException until
     * setDevice is called.
     */
    private EEGDevice eegDevice;

    @Override
    public String toString() {
        return "[" + "deviceName" + eegDevice.getDeviceName() + ","
                + "mac=" + eegDevice.getMac() + ","
                + "battery=" + battery + ","
                + "gamma=" + gamma + ","
                + "bata=" + bata + ","
                + "alpha=" + alpha + ","
                + "eyeDirection=" + eyeDirection + ","
                + "attention=" + attention + ","
                + "carOrder=" + carOrder + ","
                + "attentionLevel=" + attentionLevel + ","
                + "speed=" + speed + "]";
    }

    /**
     * Reads the same fields in the same order as writeToParcel, ending with the device.
     */
    protected EEGPackage(Parcel in) {
        battery = in.readInt();
        gamma = in.readInt();
        bata = in.readInt();
        alpha = in.readInt();
        eyeDirection = in.readInt();
        attention = in.readInt();
        carOrder = in.readInt();
        attentionLevel = in.readInt();
        speed = in.readInt();
        timestamp = in.readLong();
        mode = in.readInt();
        versionID = in.readInt();
        eegDevice = in.readParcelable(EEGDevice.class.getClassLoader());
    }

    public EEGPackage(BenegearDeviceType type, byte[] scanRecord) {
        super(type);
        // 解析广播包中的服务UUID
        ScanRecordParser record = ScanRecordParser.parse(scanRecord);
        List<ParcelUuid> uuids = record.getServiceUuids();
        // A null UUID list, or several UUIDs without the battery marker, marks the parse as
        // failed.
        if (uuids != null) {
            // Two or more UUIDs use the split layout: one UUID carries the battery, another the
            // wave values. Three UUIDs mark the oldest layout (versionID 1), whose leading UUID is
            // dropped; two, or four and more, stay versionID 2. An empty list matches no branch
            // and leaves every field 0.
            if (uuids.size() >= 2) {
                versionID = 2;

                if (uuids.size() == 3) {// 1.1.2及其以下版本
                    uuids.remove(0);// first
                    versionID = 1;
                }
                // Finds the first UUID whose text contains the marker and keeps it with the dashes
                // removed; a 36-character UUID string becomes 32 hex characters, the indexing
                // every substring below uses.
                String firstCut = null;
                int index = 0;
                for (ParcelUuid uuid : uuids) {
                    if (uuid.getUuid().toString().contains("eada0c41")) {
                        firstCut = uuid.getUuid().toString().replace("-", "");
                        break;
                    }
                    index++;
                }
                // Without the marker the advertisement does not fit this layout: the parse is
                // marked failed and the wave values stay 0.
                if (firstCut == null) {
                    isParseSuccess = false;
                    return;
                }
                // Removes the marker UUID so that get(0) below is the first remaining UUID; with
                // two UUIDs that is the only one left. This and the earlier remove change the list
                // returned by the parser.
                uuids.remove(index);

                // The battery is characters 14 to 15 of the marker UUID's 32-character text.
                battery = HexParser.parseHex(firstCut.substring(14, 16));

                String secondCut = uuids.get(0).getUuid().toString().replace("-", "");
                // uuids[0]需要处理的部分
                gamma = HexParser.parseHex(secondCut.substring(26));
                bata = HexParser.parseHex(secondCut.substring(20, 26));
                alpha = HexParser.parseHex(secondCut.substring(14, 20));
                eyeDirection = HexParser.parseHex(secondCut.substring(12, 14));
                attention = HexParser.parseHex(secondCut.substring(6, 12));
                attentionLevel = HexParser.parseHex(secondCut.substring(4, 6));
                speed = HexParser.parseHex(secondCut.substring(2, 4));
                carOrder = HexParser.parseHex(secondCut.substring(0, 2));
                // Taken when the advertisement is parsed, not sent by the device.
                timestamp = System.currentTimeMillis();
            } else if (uuids.size() == 1) {
                // Single-UUID layout: there is no gamma, bata or alpha; carOrder through
                // eyeDirection use the same leading offsets as above, with battery at 18-19 and
                // mode at 20-21.
                String cut = uuids.get(0).getUuid().toString().replace("-", "");
                mode = HexParser.parseHex(cut.substring(20, 22));
                // A mode of 0 marks versionID 3 and any other value marks versionID 4; for
                // example, mode characters "00" give 3 and "02" give 4.
                if (mode == 0) {
                    versionID = 3;
                } else {
                    versionID = 4;
                }
                carOrder = HexParser.parseHex(cut.substring(0, 2));
                speed = HexParser.parseHex(cut.substring(2, 4));
                attentionLevel = HexParser.parseHex(cut.substring(4, 6));
                attention = HexParser.parseHex(cut.substring(6, 12));
                eyeDirection = HexParser.parseHex(cut.substring(12, 14));
                battery = HexParser.parseHex(cut.substring(18, 20));
                timestamp = System.currentTimeMillis();
            }
        } else {
            isParseSuccess = false;
        }
    }

    /**
     * <p>电量<p>
     */
    public int getBattery() {
        return battery;
    }

    /**
     * <p>伽马波<p>
     */
    public int getGamma() {
        return gamma;
    }

    /**
     * <p>β波<p>
     */
    public int getBata() {
        return bata;
    }

    /**
     * <p>α波<p>
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * <p>眼动方向<p>
     */
    public int getEyeDirection() {
        return eyeDirection;
    }

    /**
     * <p>注意力<p>
     */
    public int getAttention() {
        return attention;
    }

    /**
     * <p>车指令<p>
     */
    public int getCarOrder() {
        return carOrder;
    }

    /**
     * <p>注意力等级<p>
     */
    public int getAttentionLevel() {
        return attentionLevel;
    }

    /**
     * <p>速度<p>
     */
    public int getSpeed() {
        return speed;
    }

    /**
     * <p>时间戳<p>
     */
    public long getTimestamp() {
        return timestamp;
    }

    public EEGDevice getDevice() {
        return eegDevice;
    }

    public void setDevice(EEGDevice eegDevice) {
        this.eegDevice = eegDevice;
    }

    public int getMode() {
        return mode;
    }

    public int getVersionID() {
        return versionID;
    }

    public String getVersion() {
        // Maps versionID 1 to 4 to a version label and returns null for 0, the value left when no
        // layout matched.
        switch (versionID) {
            case 1:
                return "1.1.2及其以下版本";
            case 2:
                return "1.1.3";
            case 3:
                return "1.1.4";
            case 4:
                return "1.1.5";
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the read order of the Parcel constructor, with the device last.
        dest.writeInt(battery);
        dest.writeInt(gamma);
        dest.writeInt(bata);
        dest.writeInt(alpha);
        dest.writeInt(eyeDirection);
        dest.writeInt(attention);
        dest.writeInt(carOrder);
        dest.writeInt(attentionLevel);
        dest.writeInt(speed);
        dest.writeLong(timestamp);
        dest.writeInt(mode);
        dest.writeInt(versionID);
        dest.writeParcelable(eegDevice, flags);
    }

    public static final Parcelable.Creator<EEGPackage> CREATOR = new Parcelable.Creator<EEGPackage>
            () {
        @Override
        public EEGPackage createFromParcel(Parcel source) {
            return new EEGPackage(source);
        }

        @Override
        public EEGPackage[] newArray(int size) {
            return new EEGPackage[ size ];
        }
    };
}
