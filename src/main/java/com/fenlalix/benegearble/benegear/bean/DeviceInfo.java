/*
 * Mutable holder for identity details read from a device: name, MAC, manufacturer, model, serial,
 * hardware version and firmware version, all strings set one by one through setters. clear()
 * resets it, clone() copies it and toString() renders a labelled summary.
 */
package com.fenlalix.benegearble.benegear.bean;

/**
 * 设备信息类
 */
public class DeviceInfo implements Cloneable{
    private String deviceName;
    private String macAddress;
    private String manufacturerName;
    private String modelID;
    private String serialID;

    private String hardwareVersion;

    private String firmwareVersion;

    public DeviceInfo() {
    }

    /**
     * Sets all seven fields back to null, matching a freshly constructed instance.
     */
    public void clear() {
        this.deviceName = null;
        this.macAddress = null;
        this.manufacturerName = null;
        this.modelID = null;
        this.serialID = null;

        this.hardwareVersion = null;
        this.firmwareVersion = null;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public String getModelID() {
        return modelID;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    public String getSerialID() {
        return serialID;
    }

    public void setSerialID(String serialID) {
        this.serialID = serialID;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    protected Object clone() {
        DeviceInfo deviceInfo = null;
        try {
            deviceInfo = (DeviceInfo) super.clone();
            deviceInfo.deviceName = deviceName;
            deviceInfo.macAddress = macAddress;
            deviceInfo.manufacturerName = manufacturerName;
            deviceInfo.modelID = modelID;
            deviceInfo.serialID = serialID;
            deviceInfo.firmwareVersion = firmwareVersion;
            deviceInfo.hardwareVersion = hardwareVersion;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    @Override
    public String toString() {
        // Fields never set appear as the text "null", because string concatenation prints null
        // references that way.
        return "设备名称:" + deviceName + ",mac地址:" + macAddress + ",制造商名称:" + manufacturerName
                + ",型号:" + modelID + ",序号:" + serialID + ",硬件版本:" + hardwareVersion +"，固件版本:" + firmwareVersion;
    }
}
