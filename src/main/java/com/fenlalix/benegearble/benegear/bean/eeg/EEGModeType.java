/*
 * Lists three EEG mode kinds: focus level, control level, control power level.
 */
package com.fenlalix.benegearble.benegear.bean.eeg;

public enum EEGModeType {
    /**
     * 集中度
     */
    FOCUS_LEVEL,
    /**
     * 等级
     */
    CONTROL_LEVEL,
    /**
     * 力度
     */
    CONTROL_POWER_LEVEL,
}
