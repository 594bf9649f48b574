/*
 * Seven int mode codes numbered 1 to 7, kept as plain constants rather than an enum.
 */
package com.fenlalix.benegearble.benegear.eeg;

/**
 * 脑电模式
 */

public class EEGMode {

    public static final int MODE_LEVEL_1 = 0x01;
    public static final int MODE_LEVEL_2 = 0x02;
    public static final int MODE_LEVEL_3 = 0x03;
    public static final int MODE_LEVEL_4 = 0x04;
    public static final int MODE_LEVEL_5 = 0x05;
    public static final int MODE_LEVEL_6 = 0x06;
    public static final int MODE_LEVEL_7 = 0x07;
}
