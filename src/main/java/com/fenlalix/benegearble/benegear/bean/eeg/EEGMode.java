package com.fenlalix.benegearble.benegear.bean.eeg;

/* 脑电模式 */
public class EEGMode {

    /**
     * 等级1
     */
    public static final int MODE_LEVEL_1 = 1;
    /**
     * 等级2
     */
    public static final int MODE_LEVEL_2 = 2;
    /**
     * 等级3
     */
    public static final int MODE_LEVEL_3 = 3;
    /**
     * 等级4
     */
    public static final int MODE_LEVEL_4 = 4;
    /**
     * 等级5
     */
    public static final int MODE_LEVEL_5 = 5;
    /**
     * 等级6
     */
    public static final int MODE_LEVEL_6 = 6;
    /**
     * 等级7
     */
    public static final int MODE_LEVEL_7 = 7;

}
