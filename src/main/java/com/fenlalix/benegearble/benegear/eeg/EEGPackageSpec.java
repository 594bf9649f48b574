/*
 * Extends the EEG advertisement package with a gain and an impedance value taken from the scan
 * record's service UUID, and carries both through Android parcelling. The scan-record constructor
 * sets them only when exactly one service UUID is advertised; otherwise both keep their default of
 * zero. The parcel constructor reads them after the superclass fields, in the order writeToParcel
 * writes them.
 */
package com.fenlalix.benegearble.benegear.eeg;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.util.HexParser;
import com.fenlalix.benegearble.benegear.util.ScanRecordParser;

import java.util.List;

public class EEGPackageSpec extends EEGPackage {

    private int gain;
    private int impedance;


    /**
     * gain and impedance follow the EEGPackage fields, in the order writeToParcel writes them.
     */
    protected EEGPackageSpec(Parcel in) {
        super(in);
        gain = in.readInt();
        impedance = in.readInt();
    }


    public EEGPackageSpec(BenegearDeviceType benegearDeviceType, byte[] scanRecord) {
        super(benegearDeviceType, scanRecord);

        ScanRecordParser record = ScanRecordParser.parse(scanRecord);
        List<ParcelUuid> sids = record.getServiceUuids();
        // gain and impedance are encoded as hex bytes inside the single advertised service UUID
        if (sids.size() == 1) {
            ParcelUuid SID = sids.get(0);
            // Removing the dashes leaves 32 hex digits, so characters 22–23 form the twelfth UUID
            // byte (gain) and characters 24–25 form the thirteenth (impedance).
            String SIDHex = SID.getUuid().toString().replace("-", "");
            String gainHex = SIDHex.substring(22, 24);
            String impedanceHex = SIDHex.substring(24, 26);
            gain = HexParser.parseHex(gainHex);
            impedance = HexParser.parseHex(impedanceHex);
        }
    }

    public int getGain() {
        return gain;
    }

    public int getImpedance() {
        return impedance;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(gain);
        dest.writeInt(impedance);
    }

    /**
     * Rebuilds instances through the parcel constructor, so any field added to writeToParcel must
     * also be read there in the same position.
     */
    public static final Parcelable.Creator<EEGPackageSpec> CREATOR = new Parcelable.Creator<EEGPackageSpec>() {
        @Override
        public EEGPackageSpec createFromParcel(Parcel source) {
            return new EEGPackageSpec(source);
        }

        @Override
        public EEGPackageSpec[] newArray(int size) {
            return new EEGPackageSpec[size];
        }
    };
}
