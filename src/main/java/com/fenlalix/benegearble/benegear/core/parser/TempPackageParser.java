/*
 * Turns a temperature sensor's raw advertisement into a TempPackage. ScanRecordUtil extracts the
 * service UUIDs, and the hex digits of the second UUID give the battery and the temperature. The
 * BleDevice is wrapped as a TempDevice on the result, and nothing is kept between calls.
 */
package com.fenlalix.benegearble.benegear.core.parser;

import android.os.ParcelUuid;

import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.bean.temp.TempDevice;
import com.fenlalix.benegearble.benegear.bean.temp.TempPackage;
import com.fenlalix.benegearble.benegear.utils.BinaryConversionUtils;
import com.fenlalix.benegearble.benegear.utils.ScanRecordUtil;
import com.fenlalix.benegearble.data.BleDevice;

import java.math.BigDecimal;
import java.util.List;

public class TempPackageParser {

    /**
     * Reads a temperature advertisement. It needs exactly two service UUIDs, otherwise it returns
     * null, and the second UUID holds the battery and the temperature.
     */
    public static TempPackage parse(byte[] data, BleDevice bleDevice) {
        ScanRecordUtil scanRecordUtil = ScanRecordUtil.parseFromBytes(data);
        List<ParcelUuid> uuidList = scanRecordUtil.getServiceUuids();
        if (uuidList == null || uuidList.size() != 2) {
            return null;
        }
        ParcelUuid uuid = uuidList.get(1);
        String uuidStr = uuid.toString().replace("-", "");
        // With the dashes removed, the UUID is 32 hex digits, and digits 14-15 are its byte 7; for
        // example "5A" gives battery 90.
        String batteryStr = uuidStr.substring(14, 16);
        int battery = BinaryConversionUtils.hexStrToInt(batteryStr);

        // Digits 20-23 are bytes 10-11, read big-endian as one value.
        String tempHex = uuidStr.substring(20, 24);
        // Two bytes in hundredths, e.g. "0E6B" = 3691 gives 36.91.
        float tempValue = BinaryConversionUtils.hexStrToInt(tempHex)*1.0f/100;
        // The BigDecimal is built from the float's shortest decimal string rather than its binary
        // value. For 36.85f the binary value lies slightly below 36.85 and would round down to
        // 36.8.
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(tempValue));
        // Rounds half-up to one decimal (36.91 gives 36.9, 36.85 gives 36.9).
        float temp = bigDecimal.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();

        System.currentTimeMillis();

        TempPackage item = new TempPackage(BenegearDeviceType.TEMP, battery);
        item.setTemp(temp);
        item.setDevice(new TempDevice(bleDevice));
        return item;
    }
}
