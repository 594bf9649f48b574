package com.fenlalix.benegearble.benegear.listener;

import com.fenlalix.benegearble.benegear.bean.ecg125.ECG125Package;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusPackage;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.fenlalix.benegearble.benegear.bean.emg.EMGPackage;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVPackage;
import com.fenlalix.benegearble.benegear.bean.temp.TempPackage;

/**
 * 设备扫描监听器
 *
 */
public abstract class OnScanListener {
    /**
     * 开始进行设备扫描
     */
    public abstract void onScanStarted();

    /**
     * Only the scan lifecycle methods are abstract. The discovery callbacks default to no-ops, so
     * a subclass overrides just the device types it handles. Errors arrive as message strings.
     */
    public abstract void onScanError(String error);

    /**
     * 设备扫描结束
     */
    public abstract void onScanFinish();

    /**
     * 发现ECG补类型设备
     * @param item ECG扫描结果
     */
    public void onECGDiscovery(ECG125Package item){}

    /**
     * 发现ECGPlus补类型设备
     * @param item ECGPlus扫描结果
     */
    public void onECGPlusDiscovery(ECGPlusPackage item){}

    /**
     * 发现HRV补类型设备
     * @param item HRV扫描结果
     */
    public void onHRVDiscovery(HRVPackage item){}

    /**
     * 发现EEG补类型设备
     * @param item EEG扫描结果
     */
    public void onEEGDiscovery(EEGPackage item){}

    /**
     * 发现TEMP类型设备
     * @param item TEMP扫描结果
     */
    public void onTEMPDiscovery(TempPackage item){}

    /**
     * 发现EMG类型设备
     * @param item EMG扫描结果
     */
    public void onEMGDiscovery(EMGPackage item){}
}
