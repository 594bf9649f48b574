package com.fenlalix.benegearble.benegear.bean.ecg125;

/**
 * 数据帧类型
 */
public enum DataType {
    /**
     * The first three types arrive in real time; the last two arrive in batches.
     */
    SQ,//实时
    STEP,//实时
    EXERCISEINTENSITY,//实时
    RRI,//批量
    UN_NORMAL_WAVE_COUNT//批量
}
