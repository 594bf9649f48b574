/*
 * Walks an advertisement once, in parseFromBytes, and collects every 16-, 32- and 128-bit service
 * UUID; other structure types are stepped over. Short UUIDs are widened into the Bluetooth base
 * UUID, so callers always get full 128-bit values. The raw bytes are kept as given.
 */
package com.fenlalix.benegearble.benegear.utils;

import android.os.ParcelUuid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 解析蓝牙广播包: a run of [length][type][data] structures, the length counting type and data.
 */
public class ScanRecordUtil {
    /**
     * The low 64 bits of the Bluetooth base UUID, shared by every widened short UUID.
     */
    private static final long BASE_UUID_LSB = 0x800000805F9B34FBL;

    private final byte[] bytes;
    private final List<ParcelUuid> serviceUuids = new ArrayList<>();

    private ScanRecordUtil(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * A zero length, or a structure running past the end, ends the parse.
     */
    public static ScanRecordUtil parseFromBytes(byte[] scanRecord) {
        ScanRecordUtil result = new ScanRecordUtil(scanRecord);
        int pos = 0;
        // A null record yields an empty list rather than null.
        while (scanRecord != null && pos < scanRecord.length) {
            int length = scanRecord[pos] & 0xFF;
            if (length == 0 || pos + 1 + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[pos + 1] & 0xFF;
            int size = 0;
            // Types 0x02/0x03 list 16-bit UUIDs, 0x04/0x05 list 32-bit ones and 0x06/0x07 list
            // 128-bit ones; each pair is the incomplete and complete form.
            if (type == 0x02 || type == 0x03) {
                size = 2;
            } else if (type == 0x04 || type == 0x05) {
                size = 4;
            } else if (type == 0x06 || type == 0x07) {
                size = 16;
            }
            // Reads whole UUIDs only. A length-17 0x07 structure at 0 yields one UUID from bytes
            // 2-17, and a trailing partial UUID is dropped.
            for (int i = pos + 2; size > 0 && i + size <= pos + 1 + length; i += size) {
                result.serviceUuids.add(new ParcelUuid(toUuid(scanRecord, i, size)));
            }
            pos += 1 + length;
        }
        return result;
    }

    /**
     * UUIDs are sent little-endian; 16- and 32-bit ones sit in the Bluetooth base UUID.
     */
    private static UUID toUuid(byte[] data, int offset, int size) {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, size).order(ByteOrder.LITTLE_ENDIAN);
        if (size == 16) {
            // The first eight bytes received form the low half of the value.
            long lsb = buffer.getLong();
            return new UUID(buffer.getLong(), lsb);
        }
        long shortUuid = size == 2 ? buffer.getShort() & 0xFFFFL : buffer.getInt() & 0xFFFFFFFFL;
        // For example, 0x180D becomes 0000180D-0000-1000-8000-00805F9B34FB.
        return new UUID((shortUuid << 32) | 0x1000L, BASE_UUID_LSB);
    }

    /**
     * The 16-, 32- and 128-bit service UUIDs in the order advertised; the list may be changed.
     */
    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
