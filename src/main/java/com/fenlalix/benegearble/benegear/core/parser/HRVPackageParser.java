/*
 * Builds an HRVPackage from raw advertising bytes by parsing them into a scan record and reading
 * fixed hex-digit positions of its service UUIDs. The second UUID carries battery, heart rate and
 * one value whose meaning a type code selects. The third carries the variability figures, several
 * scaled down by 100, from which total power, the LF/HF ratio and normalized LF and HF shares are
 * derived. Input that does not yield exactly three service UUIDs returns null, and the method
 * keeps no state between calls.
 */
package com.fenlalix.benegearble.benegear.core.parser;

import android.os.ParcelUuid;

import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.bean.ecg125.DataType;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVDevice;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVPackage;
import com.fenlalix.benegearble.benegear.utils.BinaryConversionUtils;
import com.fenlalix.benegearble.benegear.utils.ScanRecordUtil;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.List;

public class HRVPackageParser {
    public static HRVPackage parse(byte[] data, BleDevice bleDevice) {
        ScanRecordUtil scanRecordUtil = ScanRecordUtil.parseFromBytes(data);
        List<ParcelUuid> uuidList = scanRecordUtil.getServiceUuids();
        // The substring offsets below assume three UUIDs; the first UUID is never read.
        if (uuidList == null || uuidList.size() != 3) {
            return null;
        }

        int sq = 0, step = 0, exerciseIntensity = 0, meanRRI = 0, arrhythmiaCount = 0;
        float NLF = 0, NHF = 0;
        DataType curDataType = null;

        // Removing the hyphens leaves 32 hex digits, so each two-character slice is one byte;
        // battery is the single byte at digits 14-15.
        String uuid = uuidList.get(1).toString().replace("-", "");
        // 电池
        String batteryStr = uuid.substring(14, 16);
        int battery = BinaryConversionUtils.hexStrToInt(batteryStr);

        // 心率
        String hr1 = uuid.substring(18, 20);
        String hr2 = uuid.substring(20, 22);
        String hr3 = uuid.substring(22, 24);
        // The three heart-rate bytes are joined into one six-digit string before conversion, so
        // the first byte is the most significant.
        int hr = BinaryConversionUtils.hexStrToInt(hr1 + hr2 + hr3);

        // 当前类型数据
        String dataType = uuid.substring(24, 26);
        // 当前类型数据值
        String typeValue1 = uuid.substring(26, 28);
        String typeValue2 = uuid.substring(28, 30);
        String typeValue3 = uuid.substring(30, 32);

        // Only the field matching the code receives the value and the others keep 0; an unlisted
        // code leaves all five at 0 and the data type null.
        switch (dataType) {
            case "30":// SQ
                sq = BinaryConversionUtils.hexStrToInt(typeValue1 + typeValue2 + typeValue3);
                curDataType = DataType.SQ;
                break;
            case "32":// STEPS
                step = BinaryConversionUtils.hexStrToInt(typeValue1 + typeValue2 + typeValue3);
                curDataType = DataType.STEP;
                break;
            case "50":
                exerciseIntensity = BinaryConversionUtils.hexStrToInt(typeValue1 + typeValue2 + typeValue3);
                curDataType = DataType.EXERCISEINTENSITY;
                break;
            case "37":// RRI
                meanRRI = BinaryConversionUtils.hexStrToInt(typeValue1 + typeValue2 + typeValue3);
                curDataType = DataType.RRI;
                break;
            case "38":
                arrhythmiaCount = BinaryConversionUtils.hexStrToInt(typeValue1 + typeValue2 + typeValue3);
                curDataType = DataType.UN_NORMAL_WAVE_COUNT;
                break;
        }

        String uuid2 = uuidList.get(2).toString().replace("-", "");

        //SDNN
        String sdnnStr = uuid2.substring(2, 8);
        // SDNN, RMSSD, LF and HF arrive as integers in hundredths: a raw 1234 becomes 12.34, and
        // TP then becomes 12.34 squared, about 152.28.
        float SDNN = BinaryConversionUtils.hexStrToInt(sdnnStr) * 1.f / 100;

        float TP = (float) Math.pow(SDNN, 2);

        //RMSSD
        String rmssdStr = uuid2.substring(8, 14);
        float RMSSD = BinaryConversionUtils.hexStrToInt(rmssdStr) * 1.f / 100;

        //NN50
        String nn50Str = uuid2.substring(14, 18);
        // NN50 and PNN50 are not scaled; NN50 spans two bytes and PNN50 one byte.
        int NN50 = BinaryConversionUtils.hexStrToInt(nn50Str);

        //PNN50
        String pnn50Str = uuid2.substring(18, 20);
        int PNN50 = BinaryConversionUtils.hexStrToInt(pnn50Str);

        //LF
        String lfpStr = uuid2.substring(20, 26);
        float LF = BinaryConversionUtils.hexStrToInt(lfpStr) * 1.f / 100;

        //HF
        String hfpStr = uuid2.substring(26);
        // HF takes every digit from position 26 to the end of the 32-digit string, which is the
        // last three bytes.
        float HF = BinaryConversionUtils.hexStrToInt(hfpStr) * 1.f / 100;

        //LF/HF
        float LF_HF;
        // A zero HF makes the ratio 0 instead of dividing by zero, even when LF is non-zero.
        if (HF == 0) {
            LF_HF = 0;
        } else {
            LF_HF = LF / HF;
        }

        //NLF NHF
        if (HF == 0 && LF == 0) {
            // Both shares are set to 0 only when LF and HF are both zero, which avoids computing
            // 0/0.
            NHF = NLF = 0;
        } else {
            // The two shares add up to 1: for example, LF 3.00 and HF 1.00 give NLF 0.75, NHF 0.25
            // and LF_HF 3.
            NLF = LF / (LF + HF);
            NHF = HF / (LF + HF);
        }

        HRVPackage item = new HRVPackage(BenegearDeviceType.HRV, battery);
        item.setHr(hr);
        item.setSq(sq);
        item.setStep(step);
        item.setExerciseIntensity(exerciseIntensity);
        item.setSDNN(SDNN);
        item.setTP(TP);
        item.setRMSSD(RMSSD);
        item.setNN50(NN50);
        item.setPNN50(PNN50);
        item.setLF(LF);
        item.setHF(HF);
        item.setLF_HF(LF_HF);
        item.setNLF(NLF);
        item.setNHF(NHF);
        item.setDevice(new HRVDevice(bleDevice));
        item.setMeanRRI(meanRRI);
        item.setArrhythmiaCount(arrhythmiaCount);
        item.setDataType(curDataType);
        return item;
    }
}
