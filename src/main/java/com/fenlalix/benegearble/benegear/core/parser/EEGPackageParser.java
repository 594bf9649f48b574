/*
 * Decodes an EEG headset advertisement in one of two layouts, chosen by how many service UUIDs it
 * carries. With two or more, battery comes from the UUID containing the marker string and the
 * other values come from the first UUID left after that one is removed. With exactly one, every
 * field comes from that UUID, and if its mode byte is above 1, band powers are also read from a
 * fixed block of the raw record. hardwareVersionID and modeVersion record which branch decoded the
 * package, and null is returned when no layout fits.
 */
package com.fenlalix.benegearble.benegear.core.parser;

import android.os.ParcelUuid;

import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.fenlalix.benegearble.benegear.utils.BinaryConversionUtils;
import com.fenlalix.benegearble.benegear.utils.ScanRecordUtil;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.List;

public class EEGPackageParser {

    public static EEGPackage parse(byte[] data, BleDevice bleDevice) {
        ScanRecordUtil scanRecordUtil = ScanRecordUtil.parseFromBytes(data);
        List<ParcelUuid> serviceUUIDs = scanRecordUtil.getServiceUuids();
        if (serviceUUIDs != null) {
            // Two or more UUIDs use the split layout. Lists of four or more are not trimmed and
            // keep version 2.
            if (serviceUUIDs.size() >= 2) {
                int carOrder = 0;
                int speed = 0;
                int attentionLevel = 0;
                int attention = 0;
                int eyeDirection = 0;
                int battery = 0;
                int alpha = 0;
                int bata = 0;
                int gamma = 0;
                String uuidStr = null;
                int hardwareVersionID = 2;
                int modeVersion;
                int serviceIndex = 0;
                // Removing from the list changes the one ScanRecordUtil returned. With three UUIDs
                // the first is dropped and the package is tagged version 1; with two, version 2
                // stays.
                if (serviceUUIDs.size() == 3) {
                    serviceUUIDs.remove(0);
                    hardwareVersionID = 1;
                }
                // One UUID must contain "eada0c41", because battery comes from it. If none
                // matches, the advertisement does not fit this layout and null is returned.
                for (ParcelUuid item : serviceUUIDs) {
                    if (item.getUuid().toString().contains("eada0c41")) {
                        uuidStr = item.getUuid().toString().replace("-", "");
                        break;
                    }
                    // Counts how far the loop got, so serviceIndex is the marker UUID's position
                    // when the loop breaks.
                    serviceIndex++;
                }
                if (uuidStr == null) {
                    return null;
                }

                // Removing the marker UUID leaves the data UUID at index 0: for [A, marker], index
                // 1 is removed and get(0) is A.
                serviceUUIDs.remove(serviceIndex);
                String bs = uuidStr.substring(14, 16);
                battery = BinaryConversionUtils.hexStrToInt(bs);

                uuidStr = serviceUUIDs.get(0).getUuid().toString().replace("-", "");
                // Data UUID layout in hex characters: 0-1 carOrder, 2-3 speed, 4-5 attentionLevel,
                // 6-11 attention, 12-13 eyeDirection, 14-19 alpha, 20-25 bata, and 26-31 gamma.
                String gs = uuidStr.substring(26);
                gamma = BinaryConversionUtils.hexStrToInt(gs);
                String bs2 = uuidStr.substring(20, 26);
                bata = BinaryConversionUtils.hexStrToInt(bs2);
                String as = uuidStr.substring(14, 20);
                alpha = BinaryConversionUtils.hexStrToInt(as);
                String eds = uuidStr.substring(12, 14);
                eyeDirection = BinaryConversionUtils.hexStrToInt(eds);
                String attS = uuidStr.substring(6, 12);
                attention = BinaryConversionUtils.hexStrToInt(attS);
                String attLS = uuidStr.substring(4, 6);
                attentionLevel = BinaryConversionUtils.hexStrToInt(attLS);
                String speedS = uuidStr.substring(2, 4);
                speed = BinaryConversionUtils.hexStrToInt(speedS);
                String coS = uuidStr.substring(0, 2);
                carOrder = BinaryConversionUtils.hexStrToInt(coS);

                // modeVersion 0 marks the multi-UUID layout.
                modeVersion = 0;
                EEGPackage item = new EEGPackage(BenegearDeviceType.EEG, battery);
                item.setHardwareVersionID(hardwareVersionID);
                item.setAlpha(alpha);
                item.setBata(bata);
                item.setGamma(gamma);
                item.setEyeDirection(eyeDirection);
                item.setAttention(attention);
                item.setAttentionLevel(attentionLevel);
                item.setSpeed(speed);
                item.setCarOrder(carOrder);
                item.setModeVersion(modeVersion);
                item.setDevice(new EEGDevice(bleDevice));
                return item;
            } else if (serviceUUIDs.size() == 1) {
                int hardwareVersionID;
                int carOrder = 0;
                int speed = 0;
                int attentionLevel = -1;
                int focusLevel = 1;
                int attention = 0;
                int eyeDirection = 0;
                int battery = 0;
                int gamma = 0;
                int delta = 0;
                int theta = 0;
                int modeVersion;
                ParcelUuid uuid = serviceUUIDs.get(0);
                String uuidStr = uuid.getUuid().toString().replace("-", "");

                String coS = uuidStr.substring(0, 2);
                carOrder = BinaryConversionUtils.hexStrToInt(coS);
                String speedS = uuidStr.substring(2, 4);
                speed = BinaryConversionUtils.hexStrToInt(speedS);
                String bs = uuidStr.substring(4, 6);
                // Focus starts as the single byte at characters 4-5 and is widened to 16 bits when
                // modeType is above 1.
                int focus = BinaryConversionUtils.hexStrToInt(bs);
                String attS = uuidStr.substring(6, 12);
                attention = BinaryConversionUtils.hexStrToInt(attS);
                String eds = uuidStr.substring(12, 14);
                eyeDirection = BinaryConversionUtils.hexStrToInt(eds);
                String bs2 = uuidStr.substring(18, 20);
                // Here battery sits at characters 18-19, not 14-15 as in the multi-UUID layout.
                battery = BinaryConversionUtils.hexStrToInt(bs2);

                String modeTypeS = uuidStr.substring(22, 24);
                int modeType = BinaryConversionUtils.hexStrToInt(modeTypeS);
                int alpha_Low = 0;
                int alpha_Middle = 0;
                int alpha_High = 0;
                int beta_Low = 0;
                int beta_High = 0;
                int beta_Middle = 0;
                // modeType above 1 tags hardware 6 / mode 4 and reads the extra fields; otherwise
                // hardware 3 / mode 1, with every band power left at 0.
                if (modeType > 1) {
                    hardwareVersionID = 6;
                    modeVersion = 4;
                    String focusS = uuidStr.substring(4, 6);
                    String focusHS = uuidStr.substring(24, 26);
                    // The high byte from characters 24-25 goes in front of the low byte: "01" +
                    // "2c" gives 0x012c = 300.
                    focus = BinaryConversionUtils.hexStrToInt(focusHS + focusS);
                    String focusLS = uuidStr.substring(20, 22);
                    focusLevel = BinaryConversionUtils.hexStrToInt(focusLS);

                    // Copies 30 bytes starting at offset 32 of the raw record, so the record must
                    // be at least 62 bytes or arraycopy throws IndexOutOfBoundsException.
                    byte[] allBytes = scanRecordUtil.getBytes();
                    byte[] manuData = new byte[30];
                    System.arraycopy(allBytes, 32, manuData, 0, 30);
                    // Band powers are filled only when the block starts with 0x58 0x05; otherwise
                    // they stay 0. Byte 2 is skipped and pairs run from index 3 to 20.
                    if (manuData[0] == 0x58 && manuData[1] == 0x05) {
                        delta = getManuDataValue(manuData[3], manuData[4]);
                        theta = getManuDataValue(manuData[5], manuData[6]);
                        alpha_Low = getManuDataValue(manuData[7], manuData[8]);
                        alpha_Middle = getManuDataValue(manuData[9], manuData[10]);
                        alpha_High = getManuDataValue(manuData[11], manuData[12]);
                        beta_Low = getManuDataValue(manuData[13], manuData[14]);
                        beta_Middle = getManuDataValue(manuData[15], manuData[16]);
                        beta_High = getManuDataValue(manuData[17], manuData[18]);
                        gamma = getManuDataValue(manuData[19], manuData[20]);
                    }
                } else {
                    hardwareVersionID = 3;
                    modeVersion = 1;
                }

                EEGPackage item = new EEGPackage(BenegearDeviceType.EEG, battery);
                item.setHardwareVersionID(hardwareVersionID);
                item.setEyeDirection(eyeDirection);
                item.setAttention(attention);
                item.setAttentionLevel(attentionLevel);
                item.setSpeed(speed);
                item.setFocusLevel(focusLevel);
                item.setCarOrder(carOrder);
                item.setModeVersion(modeVersion);
                item.setFocus(focus);
                item.setDevice(new EEGDevice(bleDevice));
                item.setDeltaPower(delta);
                item.setThetaPower(theta);
                item.setAlphaLowPower(alpha_Low);
                item.setAlphaMidPower(alpha_Middle);
                item.setAlphaHighPower(alpha_High);
                item.setBetaLowPower(beta_Low);
                item.setBetaMidPower(beta_Middle);
                item.setBetaHighPower(beta_High);
                item.setGammaPower(gamma);
                return item;
            }
        }
        return null;
    }

    /**
     * Combines two bytes as an unsigned little-endian 16-bit value: (0x10, 0x27) gives 39*256+16 =
     * 10000. The +256 step undoes Java's signed byte, turning -1 into 255.
     */
    private static int getManuDataValue(byte data_One, byte data_Two) {
        int first = data_One;
        int second = data_Two;
        if (first < 0)
            first += 256;
        if (second < 0)
            second += 256;
        return second * 256 + first;
    }
}
