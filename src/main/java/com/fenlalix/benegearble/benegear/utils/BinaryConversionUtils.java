/*
 * Offers static conversions between bytes and hex text and keeps no state.
 */
package com.fenlalix.benegearble.benegear.utils;

/**
 * 字节与十六进制字符串的互相转换。The parsers join these strings to read little-endian fields.
 */
public class BinaryConversionUtils {

    /**
     * Always two upper-case digits: 0x0A gives "0A", -1 gives "FF".
     */
    public static String byteToHex(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    /**
     * Reads a hex string of either case: "012C" gives 300. Eight digits keep all 32 bits.
     */
    public static int hexStrToInt(String hex) {
        // The long is narrowed to its low 32 bits, so "FFFFFFFF" gives -1 and longer inputs lose
        // their high digits.
        return (int) hexStrToLong(hex);
    }

    public static long hexStrToLong(String hex) {
        // Throws NumberFormatException on an empty string, a non-hex character or a value beyond a
        // signed long.
        return Long.parseLong(hex, 16);
    }
}
