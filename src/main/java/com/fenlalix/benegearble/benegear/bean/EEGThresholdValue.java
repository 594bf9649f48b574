/*
 * Carries three levels that are fixed in the constructor and exposed only through getters, so an
 * instance never changes once built. The -1 for an unknown code is set by whoever builds it.
 */
package com.fenlalix.benegearble.benegear.bean;

/**
 * 脑电阈值: 集中度等级、等级和力度等级, each as an EEGMode level (-1 for a code the table lacks).
 */
public class EEGThresholdValue {
    private int focusLevel;
    private int controlLevel;
    private int controlPowerLevel;

    public EEGThresholdValue(int focusLevel, int controlLevel, int controlPowerLevel) {
        this.focusLevel = focusLevel;
        this.controlLevel = controlLevel;
        this.controlPowerLevel = controlPowerLevel;
    }

    public int getFocusLevel() {
        return focusLevel;
    }

    public int getControlLevel() {
        return controlLevel;
    }

    public int getControlPowerLevel() {
        return controlPowerLevel;
    }
}
