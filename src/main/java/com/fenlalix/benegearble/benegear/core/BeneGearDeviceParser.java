/*
 * Sends each scanned BLE device to the parser for its model, which is chosen by a substring of the
 * advertised name, and reports the decoded package to a scan listener. Parsing runs on a cached
 * thread pool owned by a lazily created singleton, so listener callbacks arrive on pool threads
 * rather than the caller's thread. destroy() interrupts queued and running parses and swaps in a
 * new pool, so create keeps working afterwards.
 */
package com.fenlalix.benegearble.benegear.core;

import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.bean.ecg125.ECG125Package;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusPackage;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.fenlalix.benegearble.benegear.bean.emg.EMGPackage;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVPackage;
import com.fenlalix.benegearble.benegear.bean.temp.TempPackage;
import com.fenlalix.benegearble.benegear.core.parser.ECG125PackageParser;
import com.fenlalix.benegearble.benegear.core.parser.ECGPlusPackageParser;
import com.fenlalix.benegearble.benegear.core.parser.EEGPackageParser;
import com.fenlalix.benegearble.benegear.core.parser.EMGPackageParser;
import com.fenlalix.benegearble.benegear.core.parser.HRVPackageParser;
import com.fenlalix.benegearble.benegear.core.parser.TempPackageParser;
import com.fenlalix.benegearble.benegear.listener.OnScanListener;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BeneGearDeviceParser {

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation thread-safe without locking.
     */
    private static class BleDeviceParseHolder {
        private static BeneGearDeviceParser parser = new BeneGearDeviceParser();
    }

    /**
     * Not final because destroy replaces it.
     */
    private ExecutorService executors = Executors.newCachedThreadPool();

    /**
     * Stops the running parses. The shared instance then takes a fresh pool, so a scan after
     * init() is parsed again.
     */
    public void destroy() {
        executors.shutdownNow();
        // A pool that has been shut down rejects execute, so without this line the next create
        // would throw RejectedExecutionException.
        executors = Executors.newCachedThreadPool();
    }

    public static BeneGearDeviceParser getInstance() {
        return BleDeviceParseHolder.parser;
    }

    public void create(final BleDevice bleDevice, final OnScanListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A null name would throw NullPointerException on the pool thread at the first
                // contains call, and that device would be lost.
                String name = bleDevice.getName();
                byte[] data = bleDevice.getScanRecord();
                // Branch order matters: the first type id contained in the name wins, so if one id
                // is a substring of another, the earlier branch takes the device. A name matching
                // no id is dropped without any callback.
                if (name.contains(BenegearDeviceType.ECGPlus.getId())) {
                    ECGPlusPackage ecgPlusPackage = ECGPlusPackageParser.parse(data, bleDevice);
                    // Parsers return null when the scan record does not have the service UUID
                    // layout they expect, and such devices are not reported.
                    if (ecgPlusPackage != null) listener.onECGPlusDiscovery(ecgPlusPackage);
                } else if (name.contains(BenegearDeviceType.ECG125.getId())) {
                    ECG125Package ecg125Package = ECG125PackageParser.parse(data, bleDevice);
                    if (ecg125Package != null) listener.onECGDiscovery(ecg125Package);
                } else if (name.contains(BenegearDeviceType.HRV.getId())) {
                    HRVPackage hrvPackage = HRVPackageParser.parse(data, bleDevice);
                    if (hrvPackage != null) listener.onHRVDiscovery(hrvPackage);
                } else if (name.contains(BenegearDeviceType.EEG.getId())) {
                    EEGPackage eegPackage = EEGPackageParser.parse(data, bleDevice);
                    if (eegPackage != null) listener.onEEGDiscovery(eegPackage);
                } else if (name.contains(BenegearDeviceType.TEMP.getId())) {
                    TempPackage tempPackage = TempPackageParser.parse(data, bleDevice);
                    if (tempPackage != null) listener.onTEMPDiscovery(tempPackage);
                } else if (name.contains(BenegearDeviceType.EMG.getId())) {
                    EMGPackage emgPackage = EMGPackageParser.parse(data, bleDevice);
                    if (emgPackage != null) listener.onEMGDiscovery(emgPackage);
                }
            }
        };
        executors.execute(runnable);
    }
}
