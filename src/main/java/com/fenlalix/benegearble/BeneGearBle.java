/*
 * Wraps the BLE manager singleton and a presenter behind one entry point for scanning, EEG mode
 * changes and threshold queries, device info, memory reads and offline data downloads for
 * ECG-plus, HRV, EEG and temperature devices. Most public methods share one shape: a null listener
 * throws, then `check()` or a null-device test runs, failures go to the listener's error callback,
 * and some methods also require fewer connected devices than the manager's maximum before handing
 * the request to the presenter. `init(Application)` must run first, because `check()` fails while
 * no application is stored. `init` also sets reconnect, write-split and timeout values and a
 * 30-minute default scan rule. `initScanRule`, `scan` and `cancelScan` share two flags that decide
 * whether a finished scan starts again by itself.
 */
package com.fenlalix.benegearble;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.benegear.bean.Instruction;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusDevice;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusHardDiskData;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGHardDiskData;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGModeType;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVDevice;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVHardDiskData;
import com.fenlalix.benegearble.benegear.bean.temp.TempDevice;
import com.fenlalix.benegearble.benegear.bean.temp.Temperature;
import com.fenlalix.benegearble.benegear.core.BeneGearDeviceParser;
import com.fenlalix.benegearble.benegear.core.BeneGearPresenter;
import com.fenlalix.benegearble.benegear.listener.OnDownloadHardDiskDataListener;
import com.fenlalix.benegearble.benegear.listener.OnGetDeviceInfoListener;
import com.fenlalix.benegearble.benegear.listener.OnQueryEEGThresholdListener;
import com.fenlalix.benegearble.benegear.listener.OnReadMemoryDataListener;
import com.fenlalix.benegearble.benegear.listener.OnReviseModeListener;
import com.fenlalix.benegearble.benegear.listener.OnScanListener;
import com.fenlalix.benegearble.benegear.listener.OnSerialNumberListener;
import com.fenlalix.benegearble.benegear.utils.DateUtils;
import com.fenlalix.benegearble.callback.BleScanCallback;
import com.fenlalix.benegearble.data.BleDevice;
import com.fenlalix.benegearble.scan.BleScanRuleConfig;
import com.fenlalix.benegearble.utils.BleLog;

import java.util.List;

/**
 * A single shared instance comes from the holder class, but the constructor is also public, so
 * extra instances can be built; each one gets its own presenter while all take the object returned
 * by BleManager.getInstance().
 */
public class BeneGearBle {
    private BleManager bleManager;
    /**
     * Stays null until init runs; setDebug and destroy test it as the sign that init has happened.
     */
    private BeneGearDeviceParser beneGearDeviceParser;
    private BeneGearPresenter beneGearPresenter;
    /**
     * Null until init; check() reports "please first init application" while it is null, which
     * blocks scanning, device info, memory reads and every download.
     */
    private Application application;
    /**
     * Set to true by cancelScan and back to false at the start of each scan; onScanFinished
     * restarts scanning only while it is false and the current rule loops.
     */
    private boolean isActCancelScan;
    /**
     * 是否循环扫描
     */
    private boolean isUnlimited;
    /**
     * Inclusive level bounds checked by both reviseMode variants: focus 1 to 4, control 1 to 7,
     * power 1 to 9.
     */
    private static final int FOCUS_LEVEL_BOTTOM = 1;
    private static final int FOCUS_LEVEL_TOP = 4;
    private static final int CONTROL_LEVEL_BOTTOM = 1;
    private static final int CONTROL_LEVEL_TOP = 7;
    private static final int POWER_LEVEL_BOTTOM = 1;
    private static final int POWER_LEVEL_TOP = 9;

    /**
     * isActCancelScan starts false, so a looping rule can restart scans before any cancelScan
     * call.
     */
    public BeneGearBle() {
        bleManager = BleManager.getInstance();
        beneGearPresenter = new BeneGearPresenter();
        isActCancelScan = false;
    }

    /**
     * The holder class is loaded, and its instance built, only on the first call here, and JVM
     * class initialisation makes that creation happen once even across threads.
     */
    public static BeneGearBle getInstance() {
        return BeneGearBleHolder.mInstance;
    }

    private static class BeneGearBleHolder {
        private static final BeneGearBle mInstance = new BeneGearBle();
    }

    /**
     * Call before anything else. bleManager.init must precede the configuration chain. It sets one
     * reconnect attempt after 5000 ms, writes split into 20-byte pieces, and 5000 ms connect and
     * operation timeouts. The scan timeout is 30 * 60 * 1000 = 1,800,000 ms. This rule goes
     * straight to the manager, so calling init again replaces any rule set through initScanRule
     * but leaves isUnlimited as it was.
     */
    public void init(Application app) {
        application = app;
        bleManager.init(app);
        beneGearDeviceParser = BeneGearDeviceParser.getInstance();
        BleManager.getInstance()
                .enableLog(false)
                .setReConnectCount(1, 5000)
                .setSplitWriteNum(20)
                .setConnectOverTime(5000)
                .setOperateTimeout(5000);

        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(30 * 60 * 1000)   // 扫描超时时间(单位ms)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Before init the parser is still null, so this call changes neither the presenter's debug
     * flag nor BleLog printing.
     */
    public void setDebug(boolean isDebug) {
        if (beneGearDeviceParser != null) {
            beneGearPresenter.setDebug(isDebug);
            BleLog.isPrint = isDebug;
        }
    }

    /**
     * Same as the longer overload with isActiveDisconnect set to true.
     */
    public void reviseMode(EEGDevice eegDevice, EEGModeType modeType, int level,
                           OnReviseModeListener listener) {
        reviseMode(eegDevice, modeType, level, true, listener);
    }

    /**
     * 切换模式
     * isActiveDisconnect为true,最好主动断开
     */
    public void reviseMode(EEGDevice eegDevice, EEGModeType modeType, int level,
                           boolean isActiveDisconnect, OnReviseModeListener listener) {
        // A missing listener throws because there is nowhere to report to. onStart fires before
        // any other check, so every later failure reaches the caller as onStart followed by
        // onError.
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }
        listener.onStart();

        // -1 marks the two levels that are not being changed; only the one named by modeType takes
        // the caller's level. Example: CONTROL_LEVEL with level 3 reaches the presenter as focus
        // -1, control 3, power -1.
        int focusLevel = -1;
        int controlLevel = -1;
        int controlPowerLevel = -1;
        if (eegDevice == null) {
            listener.onError("EEGDevice can not be null");
            return;
        }
        if (modeType == null) {
            listener.onError("EEGModeType can not be null");
            return;
        }
        // Only the chosen mode's range is checked. Example: FOCUS_LEVEL with level 5 exceeds
        // FOCUS_LEVEL_TOP (4) and ends with "focusLevel beyond range".
        if (modeType == EEGModeType.FOCUS_LEVEL) {
            focusLevel = level;
            if (focusLevel < FOCUS_LEVEL_BOTTOM || focusLevel > FOCUS_LEVEL_TOP) {
                listener.onError("focusLevel beyond range");
                return;
            }
        } else if (modeType == EEGModeType.CONTROL_LEVEL) {
            controlLevel = level;
            if (controlLevel < CONTROL_LEVEL_BOTTOM || controlLevel > CONTROL_LEVEL_TOP) {
                listener.onError("controlLevel beyond range");
                return;
            }
        } else {
            // Every mode other than FOCUS_LEVEL and CONTROL_LEVEL lands in this branch and is
            // handled as a power level limited to 1 to 9.
            controlPowerLevel = level;
            if (controlPowerLevel < POWER_LEVEL_BOTTOM || controlPowerLevel > POWER_LEVEL_TOP) {
                listener.onError("controlPowerLevel beyond range");
                return;
            }
        }
        // The request goes on only while strictly fewer devices are connected than the maximum.
        // Example: maximum 7 with 7 connected gives the error and no presenter call.
        int maxConnect = BleManager.getInstance().getMaxConnectCount();
        int connectCount = BleManager.getInstance().getAllConnectedDevice().size();
        if (connectCount < maxConnect) {
            beneGearPresenter.reviseMode(eegDevice, focusLevel, controlLevel, controlPowerLevel, isActiveDisconnect, listener);
        } else {
            listener.onError("Exceeded the maximum number of connections");
        }
    }

    /**
     * 切换模式
     */
    public void reviseMode(EEGDevice eegDevice, int focusLevel, int controlLevel, int controlPowerLevel,
                           OnReviseModeListener listener) {
        // Same as the longer overload with isActiveDisconnect set to true; all three levels are
        // sent at once.
        reviseMode(eegDevice, focusLevel, controlLevel, controlPowerLevel, true, listener);
    }

    /**
     * 切换模式
     * isActiveDisconnect为true,最好主动断开
     */
    public void reviseMode(EEGDevice eegDevice, int focusLevel, int controlLevel, int controlPowerLevel,
                           boolean isActiveDisconnect, OnReviseModeListener listener) {
        // All three levels must be in range together. They are checked focus, then control, then
        // power, and only the first failure is reported. Example: (5, 0, 3) yields only
        // "focusLevel beyond range".
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }
        listener.onStart();

        if (eegDevice == null) {
            listener.onError("device can not be null");
            return;
        }

        if (focusLevel < FOCUS_LEVEL_BOTTOM || focusLevel > FOCUS_LEVEL_TOP) {
            listener.onError("focusLevel beyond range");
            return;
        } else if (controlLevel < CONTROL_LEVEL_BOTTOM || controlLevel > CONTROL_LEVEL_TOP) {
            listener.onError("controlLevel beyond range");
            return;
        } else if (controlPowerLevel < POWER_LEVEL_BOTTOM || controlPowerLevel > POWER_LEVEL_TOP) {
            listener.onError("controlPowerLevel beyond range");
            return;
        } else {
            // Same connection-count gate as the single-mode variant: proceed only while connected
            // < maximum.
            int maxConnect = BleManager.getInstance().getMaxConnectCount();
            int connectCount = BleManager.getInstance().getAllConnectedDevice().size();
            if (connectCount < maxConnect) {
                beneGearPresenter.reviseMode(eegDevice, focusLevel, controlLevel, controlPowerLevel, isActiveDisconnect, listener);
            } else {
                listener.onError("Exceeded the maximum number of connections");
            }
        }
    }

    /**
     * 查询EEG阈值
     */
    public void queryEEGThresholdValue(EEGDevice eegDevice, boolean isActiveDisconnect, OnQueryEEGThresholdListener listener) {
        // No check() runs here, so neither init, the Bluetooth switch nor location permission is
        // tested; only a null device and the connection-count gate can stop the query before the
        // presenter.
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }
        listener.onStart();
        if (eegDevice == null) {
            listener.onError("device can not be null");
            return;
        }

        int maxConnect = BleManager.getInstance().getMaxConnectCount();
        int connectCount = BleManager.getInstance().getAllConnectedDevice().size();
        if (connectCount < maxConnect) {
            beneGearPresenter.queryEEGThresholdValue(eegDevice, isActiveDisconnect, listener);
        } else {
            listener.onError("Exceeded the maximum number of connections");
        }
    }

    public void initScanRule(BleScanRuleConfig bleScanRuleConfig) {
        // A negative timeout means "loop forever". The manager never receives that value: the rule
        // is rebuilt with the same MAC and names and a 30-minute timeout, and onScanFinished
        // starts the next round. Device names are re-added with the caller's fuzzy flag.
        // Each rule decides isUnlimited.
        isUnlimited = bleScanRuleConfig.getScanTimeOut() < 0;
        if (isUnlimited) { //不限制扫描次数
            bleScanRuleConfig = new BleScanRuleConfig.Builder()
                    .setDeviceMac(bleScanRuleConfig.getDeviceMac())
                    .setDeviceName(bleScanRuleConfig.isFuzzy(), bleScanRuleConfig.getDeviceNames())
                    .setScanTimeOut(30 * 60 * 1000)   // 扫描超时时间(单位ms)
                    .build();
        }
        // A rule with a zero or positive timeout reaches the manager unchanged, and isUnlimited
        // then stays false.
        bleManager.initScanRule(bleScanRuleConfig);
    }

    public int getMaxConnectCount() {
        return bleManager.getMaxConnectCount();
    }

    public long getConnectOverTime() {
        return bleManager.getConnectOverTime();
    }

    /**
     * Returns this so it can be chained with enableLog.
     */
    public BeneGearBle setConnectOverTime(long millisecond) {
        bleManager.setConnectOverTime(millisecond);
        return this;
    }

    public BeneGearBle enableLog(boolean enable) {
        bleManager.enableLog(enable);
        return this;
    }

    /**
     * Each scan round reports through onScanListener. In looping mode the listener sees a finish
     * for every round, followed by a fresh start, without a new call from the caller.
     */
    public void scan(final OnScanListener onScanListener) {
        if (onScanListener == null) {
            throw new IllegalArgumentException("listen can not be null");
        }
        // check() runs again on every automatic restart, so turning Bluetooth off during a loop
        // ends it with onScanError instead of another round.
        String error = check();
        if (error != null) {
            onScanListener.onScanError(error);
            return;
        }
        // Cleared here so that a cancelScan from an earlier scan does not stop this scan's
        // looping.
        isActCancelScan = false;
        bleManager.scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                if (success) {
                    onScanListener.onScanStarted();
                } else {
                    // A false start is reported as an error with the message as written;
                    // onScanStarted is not called in that case.
                    onScanListener.onScanError("please first stop last scan");
                }
            }

            // Left empty; devices are handled in onLeScan instead.
            @Override
            public void onScanning(BleDevice result) {
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                // Advertisements without a name are dropped. Named ones go to the parser, which
                // reports through the same onScanListener.
                if (bleDevice.getName() != null) {
                    beneGearDeviceParser.create(bleDevice, onScanListener);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                onScanListener.onScanFinish();
                // Restarts only when the active rule loops and no cancelScan has happened since
                // this scan began. The new call runs check() and installs a new callback.
                if (!isActCancelScan && isUnlimited) {
                    scan(onScanListener);
                }
            }
        });
    }

    /**
     * Returns the message for the first failed precondition, in the order init, Bluetooth switch,
     * location permission, or null when all pass. The fine-location permission is checked only on
     * API 23 (M) and later, where runtime permissions exist.
     */
    private String check() {
        if (application == null) {
            return "please first init application";
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            return "please open bluetooth switch";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (application.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return "please apply location permission";
            }
        }
        return null;
    }

    /**
     * The flag is set before the manager is told to cancel, so any onScanFinished arriving
     * afterwards sees it and does not start a new round.
     */
    public void cancelScan() {
        isActCancelScan = true;
        bleManager.cancelScan();
    }

    public boolean isSupportBle() {
        return bleManager.isSupportBle();
    }

    public boolean isBlueEnable(){
        return bleManager.isBlueEnable();
    }

    public int getConnectedDeviceCount() {
        return bleManager.getAllConnectedDevice().size();
    }

    /**
     * baseDevice must be non-null; its wrapped BleDevice is what the manager checks.
     */
    public boolean isConnected(BaseDevice baseDevice) {
        return bleManager.isConnected(baseDevice.getBleDevice());
    }

    public boolean isConnected(String mac) {
        return bleManager.isConnected(mac);
    }

    /**
     * Logs the call time and the connection counts, then passes the wrapped BleDevice rather than
     * baseDevice to the presenter. The presenter is reached only after check() and the
     * connection-count gate both pass.
     */
    public void getDeviceInfo(final BaseDevice baseDevice, final OnGetDeviceInfoListener listener) {
        BleLog.d("getDeviceInfo----" + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));
        if (listener == null) {
            throw new IllegalArgumentException("listen can not be null");
        }
        String error = check();
        if (error != null) {
            listener.onError(error);
            return;
        }
        int maxConnect = BleManager.getInstance().getMaxConnectCount();
        int connectCount = BleManager.getInstance().getAllConnectedDevice().size();
        BleLog.d("maxConnect=" + maxConnect + ",connectCount=" + connectCount + "," + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));
        if (connectCount < maxConnect) {
            beneGearPresenter.getDeviceInfo(baseDevice.getBleDevice(), listener);
        } else {
            listener.onError("Exceeded the maximum number of connections");
        }
    }

    public void readDeviceMemory(final BaseDevice baseDevice, OnReadMemoryDataListener onReadMemoryDataListener) {
        if (onReadMemoryDataListener == null) {
            throw new IllegalArgumentException("listen can not be null");
        }
        String error = check();
        if (error != null) {
            onReadMemoryDataListener.onError(error);
            return;
        }
        // Supported names contain "ECG", "EEG" or "HRV" as a case-sensitive substring. The device
        // and its name must be non-null for this test to run.
        String deviceName = baseDevice.getDeviceName();
        if (!deviceName.contains("ECG")
                && !deviceName.contains("EEG")
                && !deviceName.contains("HRV")) {
            onReadMemoryDataListener.onError("not support the sensor");
            return;
        }
        int maxConnect = BleManager.getInstance().getMaxConnectCount();
        int connectCount = BleManager.getInstance().getAllConnectedDevice().size();
        BleLog.d("maxConnect=" + maxConnect + ",connectCount=" + connectCount);
        // The same gate as the other connecting calls: the read starts only while connected <
        // maximum.
        if (connectCount < maxConnect) {
            beneGearPresenter.readDeviceMemory(baseDevice, onReadMemoryDataListener);
        } else {
            onReadMemoryDataListener.onError("Exceeded the maximum number of connections");
        }
    }

    /**
     * Scanning stops first, so a looping rule cannot start another round during teardown. The
     * parser is destroyed only if init ran. All devices are disconnected before the manager itself
     * is destroyed.
     */
    public void destroy() {
        cancelScan();
        if (beneGearDeviceParser != null) {
            BeneGearDeviceParser.getInstance().destroy();
        }
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    /**
     * Stops notifications on this fixed service and characteristic pair but keeps the connection
     * and leaves the listener registered under the device's MAC, then tells that listener onPause
     * when one is found.
     */
    public void pauseRead(final BaseDevice baseDevice) {
        String serviceUuid = "197A1820-13CE-11E5-A56D-0002A5D5C51B";
        String characteristicUuid = "197A2AA1-13CE-11E5-A56D-0002A5D5C51B";
        BleManager.getInstance().stopNotify(baseDevice.getBleDevice(), serviceUuid, characteristicUuid);
        String mac = baseDevice.getMac();
        OnReadMemoryDataListener listener = beneGearPresenter.getReadMemoryDataListener(mac);
        if (listener != null) {
            listener.onPause();
        }
    }

    /**
     * Stops the same notification pair as pauseRead, then disconnects and unregisters the MAC's
     * listener without calling any of its callbacks.
     */
    public void stopRead(final BaseDevice baseDevice) {
        String serviceUuid = "197A1820-13CE-11E5-A56D-0002A5D5C51B";
        String characteristicUuid = "197A2AA1-13CE-11E5-A56D-0002A5D5C51B";
        BleManager.getInstance().stopNotify(baseDevice.getBleDevice(), serviceUuid, characteristicUuid);
        BleManager.getInstance().disconnect(baseDevice.getBleDevice());
        String mac = baseDevice.getMac();
        OnReadMemoryDataListener listener = beneGearPresenter.getReadMemoryDataListener(mac);
        if (listener != null) {
            beneGearPresenter.removeReadMemoryDataListener(mac);
        }
    }

    /**
     * Default ECG-plus download: five instruction types, timestamp 0, with automatic disconnect.
     */
    public void downloadHardDiskData(ECGPlusDevice baseDevice,
                                     OnDownloadHardDiskDataListener<ECGPlusHardDiskData> listener) {
        Instruction types[] = new Instruction[]{
                Instruction.HATE,
                Instruction.NOR_WAREFORM,
                Instruction.UN_NOR_WAREFORM,
                Instruction.DENSITY,
                Instruction.STEP};
        downloadHardDiskData(baseDevice, types, 0L, true, listener);
    }

    public void downloadHardDiskData(ECGPlusDevice baseDevice, Instruction type,
                                     OnDownloadHardDiskDataListener<ECGPlusHardDiskData> listener) {
        downloadHardDiskData(baseDevice, new Instruction[]{type}, 0L, true, listener);
    }

    public void downloadHardDiskData(ECGPlusDevice baseDevice, Instruction type, long timestamp,
                                     OnDownloadHardDiskDataListener<ECGPlusHardDiskData> listener) {
        downloadHardDiskData(baseDevice, new Instruction[]{type}, timestamp, true, listener);
    }

    /**
     * Runs check() but has no connection-count gate, unlike readDeviceMemory and getDeviceInfo;
     * the types array goes to the presenter as given.
     */
    public void downloadHardDiskData(ECGPlusDevice baseDevice, final Instruction[] type, long timestamp,
                                     boolean isAutoDisConnect, final OnDownloadHardDiskDataListener<ECGPlusHardDiskData> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listen can not be null");
        }
        String error = check();
        if (error != null) {
            listener.onError(error);
            return;
        }
        beneGearPresenter.downloadECGPlusHardDiskData(baseDevice, type, timestamp, isAutoDisConnect, listener);
    }

    /**
     * HRV default: the same five types as ECG-plus plus HATE_VARIATION, six in all, timestamp 0,
     * with automatic disconnect.
     */
    public void downloadHardDiskData(HRVDevice hrvDevice,
                                     OnDownloadHardDiskDataListener<HRVHardDiskData> listener) {
        Instruction types[] = new Instruction[]{
                Instruction.HATE,
                Instruction.NOR_WAREFORM,
                Instruction.UN_NOR_WAREFORM,
                Instruction.DENSITY,
                Instruction.STEP,
                Instruction.HATE_VARIATION
        };
        downloadHardDiskData(hrvDevice, types, 0L, true, listener);
    }

    public void downloadHardDiskData(HRVDevice hrvDevice, Instruction type,
                                     OnDownloadHardDiskDataListener<HRVHardDiskData> listener) {
        downloadHardDiskData(hrvDevice, new Instruction[]{type}, 0l, true, listener);
    }

    public void downloadHardDiskData(HRVDevice hrvDevice, Instruction type, long timestamp,
                                     OnDownloadHardDiskDataListener<HRVHardDiskData> listener) {
        downloadHardDiskData(hrvDevice, new Instruction[]{type}, timestamp, true, listener);
    }

    /**
     * Same as the full HRV overload with isAutoDisConnect set to true.
     */
    public void downloadHardDiskData(HRVDevice hrvDevice, final Instruction[] type, long timestamp,
                                     OnDownloadHardDiskDataListener<HRVHardDiskData> listener) {
        downloadHardDiskData(hrvDevice, type, timestamp, true, listener);
    }

    /**
     * Runs check() and then hands off to the presenter, with no connection-count gate.
     */
    public void downloadHardDiskData(HRVDevice baseDevice, final Instruction[] type, long timestamp,
                                     boolean isAutoDisConnect, final OnDownloadHardDiskDataListener<HRVHardDiskData> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listen can not be null");
        }
        String error = check();
        if (error != null) {
            listener.onError(error);
            return;
        }
        beneGearPresenter.downloadHRVHardDiskData(baseDevice, type, timestamp, isAutoDisConnect, listener);
    }

    /**
     * A null types array becomes HRV_HATE and HRV_HATE_VARIATION. The timestamp is fixed at 0, and
     * this path has no auto-disconnect argument.
     */
    @Deprecated
    public void downloadNewHardDiskData(HRVDevice baseDevice, Instruction[] types,
                                        OnDownloadHardDiskDataListener<HRVHardDiskData> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listen can not be null");
        }
        final String error = check();
        if (error != null) {
            listener.onError(error);
            return;
        }

        if (types == null) {
            types = new Instruction[]{Instruction.HRV_HATE, Instruction.HRV_HATE_VARIATION};
        }
        beneGearPresenter.downloadNewHRVHardDiskData(baseDevice, 0, listener, types);
    }

    /**
     * Same as the overload above, except that the caller's int timestamp is passed on instead of
     * 0.
     */
    @Deprecated
    public void downloadNewHardDiskData(HRVDevice baseDevice, Instruction[] types, int timestamp,
                                        OnDownloadHardDiskDataListener<HRVHardDiskData> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listen can not be null");
        }
        String error = check();
        if (error != null) {
            listener.onError(error);
            return;
        }

        if (types == null) {
            types = new Instruction[]{Instruction.HRV_HATE, Instruction.HRV_HATE_VARIATION};
        }
        beneGearPresenter.downloadNewHRVHardDiskData(baseDevice, timestamp, listener, types);
    }

    /**
     * Passes the two default HRV types explicitly, with timestamp 0 through the three-argument
     * overload.
     */
    @Deprecated
    public void downloadNewHardDiskData(HRVDevice baseDevice,
                                        OnDownloadHardDiskDataListener<HRVHardDiskData> listener) {
        downloadNewHardDiskData(baseDevice, new Instruction[]{Instruction.HRV_HATE, Instruction.HRV_HATE_VARIATION}, listener);
    }

    @Deprecated
    public void downloadNewHardDiskData(HRVDevice baseDevice, int timestamp,
                                        OnDownloadHardDiskDataListener<HRVHardDiskData> listener) {
        downloadNewHardDiskData(baseDevice, new Instruction[]{Instruction.HRV_HATE, Instruction.HRV_HATE_VARIATION}, timestamp, listener);
    }

    /**
     * EEG downloads use the single Instruction.EEG type, timestamp 0 and automatic disconnect.
     */
    public void downloadHardDiskData(EEGDevice eegDevice,
                                     OnDownloadHardDiskDataListener<EEGHardDiskData> listener) {
        downloadHardDiskData(eegDevice, Instruction.EEG, 0L, true, listener);
    }

    /**
     * Same as the overload above but with the caller's timestamp.
     */
    public void downloadHardDiskData(EEGDevice eegDevice, long timestamp,
                                     OnDownloadHardDiskDataListener<EEGHardDiskData> listener) {
        downloadHardDiskData(eegDevice, Instruction.EEG, timestamp, true, listener);
    }

    /**
     * isAutoDisConnect是否下载完成会自动断开连接
     */
    private void downloadHardDiskData(final EEGDevice eegDevice, final Instruction type, long timestamp, boolean isAutoDisConnect,
                                      final OnDownloadHardDiskDataListener<EEGHardDiskData> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listen can not be null");
        }
        String error = check();
        if (error != null) {
            listener.onError(error);
            return;
        }
        // isAutoDisConnect is passed through; both public EEG overloads set it to true.
        beneGearPresenter.downloadEEGHardDiskData(eegDevice, type, timestamp, isAutoDisConnect, listener);
    }

    /**
     * Delegates to the type overload with Instruction.TEMP, which supplies its own timestamp
     * value.
     */
    private void downloadHardDiskData(final TempDevice tempDevice,
                                      final OnDownloadHardDiskDataListener<List<Temperature>> listener) {
        downloadHardDiskData(tempDevice, Instruction.TEMP, listener);
    }

    /**
     * Passes the caller's int timestamp with the TEMP type after the usual listener and check()
     * steps.
     */
    private void downloadHardDiskData(final TempDevice tempDevice, int timestamp,
                                      final OnDownloadHardDiskDataListener<List<Temperature>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listen can not be null");
        }
        String error = check();
        if (error != null) {
            listener.onError(error);
            return;
        }
        beneGearPresenter.downloadTempHardDiskData(tempDevice, Instruction.TEMP, timestamp, listener);
    }

    private void downloadHardDiskData(final TempDevice tempDevice, final Instruction type,
                                      final OnDownloadHardDiskDataListener<List<Temperature>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listen can not be null");
        }
        String error = check();
        if (error != null) {
            listener.onError(error);
            return;
        }
        // 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int, and is passed in the timestamp
        // position of the presenter call.
        int timeThisDay = 24 * 60 * 60 * 1000;
        beneGearPresenter.downloadTempHardDiskData(tempDevice, type, timeThisDay, listener);
    }

    /**
     * Uses a different characteristic from pauseRead and stopRead, written in lowercase hex. It
     * stops notifications and disconnects but does not notify or unregister any listener.
     */
    public void stopDownload(BaseDevice baseDevice) {
        String serviceUuid = "197a1820-13ce-11e5-a56d-0002a5d5c51b";
        String characteristicUuid = "197a5aa1-13ce-11e5-a56d-0002a5d5c51b";
        BleManager.getInstance().stopNotify(baseDevice.getBleDevice(), serviceUuid, characteristicUuid);
        BleManager.getInstance().disconnect(baseDevice.getBleDevice());
    }

    /**
     * No check() runs; only a null listener (thrown) and a null device (reported through onError)
     * stop the call before the presenter.
     */
    public void getSerialNumberID(final BaseDevice baseDevice, boolean isAutoDisConnect, final OnSerialNumberListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        if (baseDevice == null) {
            listener.onError("bleDevice is nulll");
            return;
        }
        beneGearPresenter.getSerialNumber(baseDevice, isAutoDisConnect, listener);
    }

    /**
     * Same as the three-argument overload with isAutoDisConnect set to true.
     */
    public void getSerialNumberID(BaseDevice baseDevice, OnSerialNumberListener listener) {
        getSerialNumberID(baseDevice, true, listener);
    }

    /**
     * baseDevice must be non-null; no listener is told about the disconnect.
     */
    public void disconnect(BaseDevice baseDevice) {
        BleManager.getInstance().disconnect(baseDevice.getBleDevice());
    }

    //同步HRV离线数据
    @Deprecated
    public void syncHardDiskData(final HRVDevice baseDevice, final Instruction[] type, long timestamp, boolean isAutoDisconnect, OnDownloadHardDiskDataListener<HRVHardDiskData> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listen can not be null");
        }
        String error = check();
        if (error != null) {
            listener.onError(error);
            return;
        }
        final Instruction finalType[];
        // A null type array becomes HRV_HATE, HRV_HATE_VARIATION and UN_NOR_WAREFORM; a non-null
        // array, even an empty one, is used as given.
        if (type == null) {
            finalType = new Instruction[]{Instruction.HRV_HATE, Instruction.HRV_HATE_VARIATION, Instruction.UN_NOR_WAREFORM};
        } else {
            finalType = type;
        }
        beneGearPresenter.syncHardDiskData(baseDevice, finalType, timestamp, isAutoDisconnect, listener);
    }

    @Deprecated
    public void syncHardDiskData(final HRVDevice baseDevice, final Instruction[] type, long timestamp, OnDownloadHardDiskDataListener<HRVHardDiskData> listener) {
        // Same as the full overload with isAutoDisconnect set to true.
        syncHardDiskData(baseDevice, type, timestamp, true, listener);
    }

    @Deprecated
    public void syncHardDiskData(final HRVDevice baseDevice, Instruction type, long timestamp, OnDownloadHardDiskDataListener<HRVHardDiskData> listener) {
        // Wraps the single type in a one-element array; a null type gives an array holding null,
        // not the three defaults.
        syncHardDiskData(baseDevice, new Instruction[]{type}, timestamp, true, listener);
    }

    @Deprecated
    public void syncHardDiskData(final HRVDevice baseDevice, long timestamp, OnDownloadHardDiskDataListener<HRVHardDiskData> listener) {
        // Passes the three default HRV types explicitly with the caller's timestamp.
        syncHardDiskData(baseDevice, new Instruction[]{Instruction.HRV_HATE, Instruction.HRV_HATE_VARIATION, Instruction.UN_NOR_WAREFORM}, timestamp, listener);
    }

    /**
     * 同步HRV离线数据，已弃用
     */
    @Deprecated
    public void syncHardDiskData(final HRVDevice baseDevice, final OnDownloadHardDiskDataListener<HRVHardDiskData> listener) {
        // Goes to downloadNewHardDiskData rather than the presenter's sync path, so the timestamp
        // becomes 0 and downloadNewHRVHardDiskData receives these three types.
        Instruction types[] = new Instruction[]{Instruction.HRV_HATE, Instruction.HRV_HATE_VARIATION, Instruction.UN_NOR_WAREFORM};
        downloadNewHardDiskData(baseDevice, types, listener);
    }

}
