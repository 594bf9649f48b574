/*
 * Decodes an EMG advertisement that carries exactly one service UUID into a relax flag, a
 * three-byte value and a battery level. Any other UUID count returns null.
 */
package com.fenlalix.benegearble.benegear.core.parser;

import android.os.ParcelUuid;

import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.bean.emg.EMGDevice;
import com.fenlalix.benegearble.benegear.bean.emg.EMGPackage;
import com.fenlalix.benegearble.benegear.utils.BinaryConversionUtils;
import com.fenlalix.benegearble.benegear.utils.ScanRecordUtil;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.List;

public class EMGPackageParser {

    public static EMGPackage parse(byte[] data, BleDevice bleDevice) {
        ScanRecordUtil scanRecordUtil = ScanRecordUtil.parseFromBytes(data);
        List<ParcelUuid> serviceUUIDs = scanRecordUtil.getServiceUuids();
        if (serviceUUIDs != null && serviceUUIDs.size() == 1) {
            ParcelUuid uuid = serviceUUIDs.get(0);
            String uuidStr = uuid.toString();
            uuidStr = uuidStr.replace("-", "");
            boolean isRelax = false;
            String relaxS = uuidStr.substring(12, 14);
            int relax = BinaryConversionUtils.hexStrToInt(relaxS);
            // Only a relax byte of 0 counts as relaxed; any nonzero value gives false.
            if (relax == 0) {
                isRelax = true;
            }
            String test = uuidStr.substring(6, 12);
            // Characters 6-11 form a three-byte big-endian value, for example "0003e8" gives 1000.
            int value = BinaryConversionUtils.hexStrToInt(test);

            // Battery is one byte at characters 18-19 of the dashless UUID.
            String batteryS = uuidStr.substring(18, 20);
            int battery = BinaryConversionUtils.hexStrToInt(batteryS);

            EMGPackage item = new EMGPackage(BenegearDeviceType.EMG, battery);
            item.setRelax(isRelax);
            item.setValue(value);
            item.setDevice(new EMGDevice(bleDevice));
            return item;
        }
        return null;
    }
}
