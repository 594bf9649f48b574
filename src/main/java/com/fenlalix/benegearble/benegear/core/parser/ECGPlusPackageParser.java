package com.fenlalix.benegearble.benegear.core.parser;

import android.os.ParcelUuid;

import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.bean.ecg125.DataType;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusDevice;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusPackage;
import com.fenlalix.benegearble.benegear.utils.BinaryConversionUtils;
import com.fenlalix.benegearble.benegear.utils.ScanRecordUtil;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.List;

/**
 * Decodes an ECGPlus advertisement using the same hex layout as the ECG125 parser and tags the
 * result as ECGPlus. Returns null when the record has fewer than two service UUIDs.
 */
public class ECGPlusPackageParser {

    public static ECGPlusPackage parse(byte[] data, BleDevice bleDevice) {
        ScanRecordUtil scanRecordUtil = ScanRecordUtil.parseFromBytes(data);
        List<ParcelUuid> serviceUUIDs = scanRecordUtil.getServiceUuids();
        // Only the second UUID (index 1) carries data.
        if (serviceUUIDs != null && serviceUUIDs.size() > 1) {
            int hr = 0;
            int sq = 0;
            int step = 0;
            int exerciseIntensity = 0;
            DataType curDataType = null;
            ParcelUuid uuid2 = serviceUUIDs.get(1);
            String uuidStr = uuid2.toString();
            uuidStr = uuidStr.replace("-", "");
            // Battery is one byte at characters 14-15 of the dashless 32-character UUID string.
            String batteryS = uuidStr.substring(14, 16);
            int battery = BinaryConversionUtils.hexStrToInt(batteryS);
            String hrString1 = uuidStr.substring(18, 20);
            String hrString2 = uuidStr.substring(20, 22);
            String hrString3 = uuidStr.substring(22, 24);
            // Heart rate is bytes at characters 18-23 read as one big-endian number: "000050"
            // gives 80.
            hr = BinaryConversionUtils.hexStrToInt(hrString1 + hrString2 + hrString3);
            String flag = uuidStr.substring(24, 26);
            String sqString1 = uuidStr.substring(26, 28);
            String sqString2 = uuidStr.substring(28, 30);
            String sqString3 = uuidStr.substring(30, 32);
            // Flag "30" means signal quality, "32" means step count and "50" means exercise
            // intensity. Any other flag leaves all three at 0 and the data type null, and the
            // package is still returned.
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
            ECGPlusPackage item = new ECGPlusPackage(BenegearDeviceType.ECGPlus, battery);
            item.setHr(hr);
            item.setSq(sq);
            item.setStep(step);
            item.setExerciseIntensity(exerciseIntensity);
            item.setDevice(new ECGPlusDevice(bleDevice));
            item.setDataType(curDataType);
            return item;
        }
        return null;
    }

}
