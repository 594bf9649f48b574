package com.fenlalix.benegearble.benegear.eeg;

import android.os.Parcel;
import android.os.ParcelUuid;

import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.d.a;
import com.fenlalix.benegearble.benegear.d.c;

import java.util.List;

public class EEGPackageSpec extends EEGPackage {

    private int gain;
    private int impedance;


    protected EEGPackageSpec(Parcel in) {
        super(in);
    }


    public EEGPackageSpec(BenegearDeviceType benegearDeviceType, byte[] scanRecord) {
        super(benegearDeviceType, scanRecord);

        c scanRecord1 = c.a(scanRecord);
        // With zero or several advertised service UUIDs nothing is parsed, so gain and impedance
        // stay 0.
        List<ParcelUuid> sids = scanRecord1.a();
        // gain and impedance are encoded as hex bytes inside the single advertised service UUID
        if (sids.size() == 1) {
            ParcelUuid SID = sids.get(0);
            String SIDHex = SID.getUuid().toString().replace("-", "");
            // Without dashes the UUID is 32 hex digits, so characters 22-23 are byte 11 and 24-25
            // byte 12.
            String gainHex = SIDHex.substring(22, 24);
            String impedanceHex = SIDHex.substring(24, 26);
            gain = a.a(gainHex);
            impedance = a.a(impedanceHex);
        }
    }

    public int getGain() {
        return gain;
    }

    public int getImpedance() {
        return impedance;
    }
}
