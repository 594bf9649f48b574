/*
 * Decodes an ECG125 advertisement whose second service UUID packs battery, heart rate and one
 * flagged extra value as hex digits. Returns null when fewer than two service UUIDs are present.
 */
package com.fenlalix.benegearble.benegear.core.parser;

import android.os.ParcelUuid;

import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.bean.ecg125.DataType;
import com.fenlalix.benegearble.benegear.bean.ecg125.ECG125Device;
import com.fenlalix.benegearble.benegear.bean.ecg125.ECG125Package;
import com.fenlalix.benegearble.benegear.utils.BinaryConversionUtils;
import com.fenlalix.benegearble.benegear.utils.ScanRecordUtil;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.List;

public class ECG125PackageParser {

    public static ECG125Package parse(byte[] data, BleDevice bleDevice) {
        ScanRecordUtil scanRecordUtil = ScanRecordUtil.parseFromBytes(data);
        List<ParcelUuid> serviceUUIDs = scanRecordUtil.getServiceUuids();
        // Only index 1 is read, so at least two UUIDs are required.
        if (serviceUUIDs != null && serviceUUIDs.size() > 1) {
            int hr = 0;
            int sq = 0;
            int step = 0;
            int exerciseIntensity = 0;
            DataType curDataType = null;
            ParcelUuid uuid2 = serviceUUIDs.get(1);
            String uuidStr = uuid2.toString();
            // Without dashes the UUID is 32 hex characters, and every offset below indexes into
            // that string.
            uuidStr = uuidStr.replace("-", "");
            // Characters 14-15 hold the battery as one byte, for example "5a" gives 90.
            String batteryS = uuidStr.substring(14, 16);
            int battery = BinaryConversionUtils.hexStrToInt(batteryS);
            String hrString1 = uuidStr.substring(18, 20);
            String hrString2 = uuidStr.substring(20, 22);
            String hrString3 = uuidStr.substring(22, 24);
            // Three bytes are joined big-endian before conversion, for example "00","00","48"
            // gives 0x000048 = 72.
            hr = BinaryConversionUtils.hexStrToInt(hrString1 + hrString2 + hrString3);
            String flag = uuidStr.substring(24, 26);
            String sqString1 = uuidStr.substring(26, 28);
            String sqString2 = uuidStr.substring(28, 30);
            String sqString3 = uuidStr.substring(30, 32);
            // The flag byte chooses which field receives the last three bytes. An unrecognised
            // flag leaves sq, step and exerciseIntensity at 0 and the data type null.
            switch (flag) {
                case "30":
                    sq = BinaryConversionUtils.hexStrToInt(sqString1 + sqString2 + sqString3);
                    curDataType = DataType.SQ;
                    break;
                case "32":
                    step = BinaryConversionUtils.hexStrToInt(sqString1 + sqString2 + sqString3);
                    curDataType = DataType.STEP;
                    break;
                case "50":
                    exerciseIntensity = BinaryConversionUtils.hexStrToInt(sqString1 + sqString2 + sqString3);
                    curDataType = DataType.EXERCISEINTENSITY;
                    break;
            }
            ECG125Package item = new ECG125Package(BenegearDeviceType.ECG125, battery);
            item.setHr(hr);
            item.setSq(sq);
            item.setStep(step);
            item.setExerciseIntensity(exerciseIntensity);
            item.setDevice(new ECG125Device(bleDevice));
            item.setDataType(curDataType);
            return item;
        }
        return null;
    }
}
