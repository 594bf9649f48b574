/*
 * Exercises scanning and advertisement decoding. One test checks manager settings and another
 * checks the order in which scan preconditions are checked. Several SensorStandIn instances
 * advertise one kind of sensor each, and a Recorder collects the decoded packages by their exact
 * class. Parser tests feed advert bytes built by adv() straight to each parser to show which
 * layouts yield fields and which yield null. Scan-rule tests advance the main looper to show that
 * timeouts end a scan, that a negative timeout restarts it until cancelled, and that name and MAC
 * filters hold throughout.
 */
package com.fenlalix.benegearble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.bean.ecg125.DataType;
import com.fenlalix.benegearble.benegear.bean.ecg125.ECG125Package;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusPackage;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.fenlalix.benegearble.benegear.bean.emg.EMGPackage;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVPackage;
import com.fenlalix.benegearble.benegear.bean.temp.TempPackage;
import com.fenlalix.benegearble.benegear.core.parser.ECG125PackageParser;
import com.fenlalix.benegearble.benegear.core.parser.EEGPackageParser;
import com.fenlalix.benegearble.benegear.core.parser.EMGPackageParser;
import com.fenlalix.benegearble.benegear.core.parser.HRVPackageParser;
import com.fenlalix.benegearble.benegear.core.parser.TempPackageParser;
import com.fenlalix.benegearble.benegear.listener.OnScanListener;
import com.fenlalix.benegearble.data.BleDevice;
import com.fenlalix.benegearble.scan.BleScanRuleConfig;
import com.fenlalix.benegearble.sensor.SensorStandIn;
import com.fenlalix.benegearble.utils.BleLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest extends BleTestSupport {
    static final String SERVICE = "197A1820-13CE-11E5-A56D-0002A5D5C51B";
    static final String EEG_BATTERY = "eada0c41-0000-0050-0000-000000000000";
    // A one-UUID EEG advertisement of mode type 2, then a manufacturer block (0x58 0x05) of band powers.
    static final String EEG_ONE = "0102" + "2C" + "000064" + "01" + "0000" + "4B" + "03" + "02" + "01" + "000000";

    static class Recorder extends OnScanListener {
        /**
         * Synchronized because discoveries can arrive off the test thread while waitFor polls the
         * size. Lifecycle events stay a plain list.
         */
        final List<Object> found = Collections.synchronizedList(new ArrayList<>());
        final List<String> events = new ArrayList<>();

        @Override
        public void onScanStarted() {
            events.add("started");
        }

        @Override
        public void onScanError(String error) {
            events.add(error);
        }

        @Override
        public void onScanFinish() {
            events.add("finish");
        }

        @Override
        public void onECGDiscovery(ECG125Package item) {
            found.add(item);
        }

        @Override
        public void onECGPlusDiscovery(ECGPlusPackage item) {
            found.add(item);
        }

        @Override
        public void onHRVDiscovery(HRVPackage item) {
            found.add(item);
        }

        @Override
        public void onEEGDiscovery(EEGPackage item) {
            found.add(item);
        }

        @Override
        public void onTEMPDiscovery(TempPackage item) {
            found.add(item);
        }

        @Override
        public void onEMGDiscovery(EMGPackage item) {
            found.add(item);
        }

        <T> T one(Class<T> type) {
            synchronized (found) {
                for (Object item : found) {
                    if (item.getClass() == type) {
                        return type.cast(item);
                    }
                }
            }
            throw new AssertionError("no " + type.getSimpleName());
        }
    }

    /**
     * Builds the 45-byte manufacturer-data section that follows the UUID. tail[0] is the length 44
     * of the bytes after it, and 0xFF is the standard manufacturer-specific AD type. Nine
     * little-endian pairs start at index 17, each with low byte 10+i and high byte 1. So the first
     * pair is 256+10 (delta power) and the last is 256+18 (gamma power).
     */
    static byte[] eegOneUuid(String uuid) {
        byte[] tail = new byte[45];
        tail[0] = 44;
        tail[1] = (byte) 0xFF;
        tail[14] = 0x58;
        tail[15] = 0x05;
        for (int i = 0; i < 9; i++) {
            tail[17 + 2 * i] = (byte) (10 + i);
            tail[18 + 2 * i] = 1;
        }
        return adv(tail, uuid);
    }


    @Test
    public void setUpReportsAndChangesTheManagerSettings() {
        // Defaults are a 5000 ms connect timeout and at most 7 connections. setConnectOverTime
        // returns the manager, so calls can be chained.
        assertEquals(5000, ble.getConnectOverTime());
        assertEquals(8000, ble.setConnectOverTime(8000).getConnectOverTime());
        assertEquals(7, ble.getMaxConnectCount());
        assertTrue(ble.isBlueEnable());
        // BLE support follows the package manager feature flag, which is off until the shadow sets
        // it.
        assertFalse(ble.isSupportBle());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        assertTrue(ble.isSupportBle());
        // setDebug and enableLog both toggle the same BleLog.isPrint flag.
        ble.setDebug(true);
        assertTrue(BleLog.isPrint);
        ble.enableLog(false);
        assertFalse(BleLog.isPrint);
        shadowOf(adapter()).setEnabled(false);
        assertFalse(ble.isBlueEnable());
    }

    @Test
    public void scanReportsEachSensorKindFromItsAdvertisement() {
        new SensorStandIn("ECG+ 01", "00:11:22:33:44:01",
                adv(new byte[0], SERVICE, "00000000000000" + "5A" + "00" + "000048" + "32" + "0004D2")).start();
        new SensorStandIn("ECG125", "00:11:22:33:44:02",
                adv(new byte[0], SERVICE, "00000000000000" + "50" + "00" + "00003C" + "30" + "000063")).start();
        new SensorStandIn("HRV 01", "00:11:22:33:44:03", adv(new byte[0], SERVICE,
                "00000000000000" + "46" + "00" + "000041" + "37" + "000320",
                "00" + "0004D2" + "00007B" + "000A" + "14" + "000258" + "00012C")).start();
        new SensorStandIn("EEG 01", "00:11:22:33:44:04", adv(new byte[0], EEG_BATTERY,
                "01" + "02" + "03" + "000064" + "01" + "000010" + "000020" + "000030")).start();
        new SensorStandIn("EEG 02", "00:11:22:33:44:05", eegOneUuid(EEG_ONE)).start();
        new SensorStandIn("TEMP 01", "00:11:22:33:44:06",
                adv(new byte[0], SERVICE, "00000000000000" + "3C" + "0000" + "0E6B" + "00000000")).start();
        new SensorStandIn("EMG 01", "00:11:22:33:44:07", adv(new byte[0], "000000" + "0001F4" + "00" + "0000" + "28" + "000000000000")).start();
        Recorder recorder = new Recorder();
        ble.scan(recorder);
        // All seven sensors use distinct MACs, so seven packages means every kind was decoded
        // once.
        waitFor(() -> recorder.found.size() == 7);

        ECGPlusPackage ecgPlus = recorder.one(ECGPlusPackage.class);
        assertEquals(90, ecgPlus.getBattery());
        assertEquals(72, ecgPlus.getHr());
        assertEquals(1234, ecgPlus.getStep());
        assertEquals("00:11:22:33:44:01", ecgPlus.getDevice().getMac());
        ECG125Package ecg = recorder.one(ECG125Package.class);
        assertEquals(60, ecg.getHr());
        assertEquals(99, ecg.getSq());
        assertEquals(DataType.SQ, ecg.getDataType());
        // A parcel round trip keeps the device type, the data type and the device MAC.
        ECG125Package copy = throughParcel(ecg, ECG125Package.CREATOR);
        assertEquals(BenegearDeviceType.ECG125, copy.getType());
        assertEquals(DataType.SQ, copy.getDataType());
        assertEquals("00:11:22:33:44:02", copy.getDevice().getMac());
        HRVPackage hrv = recorder.one(HRVPackage.class);
        assertEquals(800, hrv.getMeanRRI());
        assertEquals(12.34f, hrv.getSDNN(), 1e-4);
        // Total power is asserted as SDNN squared, hence the looser tolerance.
        assertEquals(12.34f * 12.34f, hrv.getTP(), 1e-2);
        assertEquals(1.23f, hrv.getRMSSD(), 1e-4);
        assertEquals(10, hrv.getNN50());
        assertEquals(20, hrv.getPNN50());
        assertEquals(2f, hrv.getLF_HF(), 1e-4);
        assertEquals(6f / 9, hrv.getNLF(), 1e-4);
        assertEquals("00:11:22:33:44:03", hrv.getDevice().getMac());
        TempPackage temp = recorder.one(TempPackage.class);
        assertEquals(36.9f, temp.getTemp(), 1e-4);
        assertEquals(60, temp.getBattery());
        EMGPackage emg = recorder.one(EMGPackage.class);
        assertEquals(500, emg.getValue());
        assertTrue(emg.isRelax());
        assertEquals(40, emg.getBattery());

        List<EEGPackage> eeg = new ArrayList<>();
        for (Object item : recorder.found) {
            if (item instanceof EEGPackage) {
                eeg.add((EEGPackage) item);
            }
        }
        // The two EEG packages arrive in any order. Sorting by MAC puts the three-UUID battery
        // layout (…:04) first and the one-UUID manufacturer layout (…:05) second.
        eeg.sort((a, b) -> a.getDevice().getMac().compareTo(b.getDevice().getMac()));
        assertEquals(2, eeg.get(0).getHardwareVersionID());
        assertEquals(80, eeg.get(0).getBattery());
        assertEquals(100, eeg.get(0).getAttention());
        assertEquals(0x30, eeg.get(0).getGamma());
        assertEquals(2, eeg.get(0).getSpeed());
        EEGPackage eegSix = eeg.get(1);
        assertEquals(6, eegSix.getHardwareVersionID());
        assertEquals(0x012C, eegSix.getFocus());
        assertEquals(3, eegSix.getFocusLevel());
        assertEquals(75, eegSix.getBattery());
        // These two values come from eegOneUuid's first and last pair, 256+10 and 256+18.
        assertEquals(256 + 10, eegSix.getDeltaPower());
        assertEquals(256 + 18, eegSix.getGammaPower());
        ble.cancelScan();
        idle();
        // cancelScan yields one finish after idle(), and no error.
        assertEquals(List.of("started", "finish"), recorder.events);
    }

    @Test
    public void advertisementLayoutsPickTheirFieldsAndRejectOtherShapes() {
        BleDevice device = bleDevice("00:00:00:00:00:01");
        String head = SERVICE;
        // The byte before the value selects the ECG125 data type: one code gives STEP and another
        // gives exercise intensity. A code the parser does not map leaves getDataType null but
        // still fills the heart rate.
        ECG125Package step = ECG125PackageParser.parse(adv(new byte[0], head, "0000000000000000000000" + "0A" + "32" + "000005"), device);
        assertEquals(5, step.getStep());
        assertEquals(0, step.getSq());
        assertEquals(DataType.STEP, step.getDataType());
        ECG125Package intensity = ECG125PackageParser.parse(adv(new byte[0], head, "0000000000000000000000" + "0A" + "50" + "000007"), device);
        assertEquals(7, intensity.getExerciseIntensity());
        ECG125Package unknown = ECG125PackageParser.parse(adv(new byte[0], head, "0000000000000000000000" + "0A" + "99" + "000007"), device);
        assertNull(unknown.getDataType());
        assertEquals(10, unknown.getHr());
        // A packet with only the service UUID and no data section is rejected with null.
        assertNull(ECG125PackageParser.parse(adv(new byte[0], head), device));

        // The three-UUID EEG layout is taken only when EEG_BATTERY is one of the UUIDs, and
        // without it the parser returns null.
        EEGPackage three = EEGPackageParser.parse(adv(new byte[0], head, EEG_BATTERY, "00000000000000000000000000000007"), device);
        assertEquals(1, three.getHardwareVersionID());
        assertEquals(7, three.getGamma());
        assertNull(EEGPackageParser.parse(adv(new byte[0], head, "00000000000000000000000000000007"), device));
        // The one-UUID layout with no manufacturer block still decodes focus and level, but leaves
        // the band powers at 0.
        EEGPackage modeOne = EEGPackageParser.parse(adv(new byte[0], "0102" + "2C" + "000064" + "01" + "0000" + "4B" + "03" + "01" + "01" + "000000"), device);
        assertEquals(3, modeOne.getHardwareVersionID());
        assertEquals(0x2C, modeOne.getFocus());
        assertEquals(1, modeOne.getFocusLevel());
        assertEquals(0, modeOne.getDeltaPower());

        String hrvFirst = "00000000000000" + "46" + "00" + "000041" + "38" + "000002";
        // LF and HF of 0 give LF_HF and NHF of 0 rather than a division result.
        HRVPackage noHf = HRVPackageParser.parse(adv(new byte[0], head, hrvFirst, "00" + "0004D2" + "00007B" + "000A" + "14" + "000000" + "000000"), device);
        assertEquals(2, noHf.getArrhythmiaCount());
        assertEquals(DataType.UN_NORMAL_WAVE_COUNT, noHf.getDataType());
        assertEquals(0f, noHf.getLF_HF(), 0);
        assertEquals(0f, noHf.getNHF(), 0);
        // HRV needs its second data UUID; the first alone yields null.
        assertNull(HRVPackageParser.parse(adv(new byte[0], head, hrvFirst), device));

        assertNull(TempPackageParser.parse(adv(new byte[0], head), device));

        assertFalse(EMGPackageParser.parse(adv(new byte[0], "000000" + "0001F4" + "01" + "0000" + "28" + "000000000000"), device).isRelax());
        // An EMG advert carrying two service UUIDs instead of its single data UUID is rejected.
        assertNull(EMGPackageParser.parse(adv(new byte[0], head, head), device));
    }

    @Test
    public void temperatureRoundsHalfUpOnItsDecimalValue() {
        BleDevice device = bleDevice("00:00:00:00:00:01");
        // 0x0E65 is 3685, or 36.85, which rounds up to 36.9. 0x0E97 is 3735, or 37.35, which gives
        // 37.4. Float arithmetic on 36.85 could land just below the half, so the decimal rounding
        // is what makes this hold.
        assertEquals(36.9f, TempPackageParser.parse(adv(new byte[0], SERVICE, "00000000000000" + "3C" + "0000" + "0E65" + "00000000"), device).getTemp(), 1e-4);
        assertEquals(37.4f, TempPackageParser.parse(adv(new byte[0], SERVICE, "00000000000000" + "3C" + "0000" + "0E97" + "00000000"), device).getTemp(), 1e-4);
    }

    @Test
    public void scanErrorsComeBeforeAnyScanInCheckOrder() {
        Recorder recorder = new Recorder();
        // An instance never initialised reports the init error before any other check.
        new BeneGearBle().scan(recorder);
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ble.scan(recorder);
        // Permission is still denied here, yet the Bluetooth error is reported, so the adapter
        // check runs before the permission check.
        shadowOf(adapter()).setEnabled(false);
        ble.scan(recorder);
        assertEquals(List.of("please first init application", "please apply location permission",
                "please open bluetooth switch"), recorder.events);

        shadowOf(adapter()).setEnabled(true);
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ble.scan(recorder);
        // A second scan while one is running is refused, and the running scan keeps going.
        ble.scan(recorder);
        idle();
        assertEquals(List.of("started", "please first stop last scan"), recorder.events.subList(3, 5));
    }

    @Test
    public void scanRuleFiltersByNameAndMacAndEndsAtItsTimeout() {
        new SensorStandIn("ECG+ A", "00:11:22:33:44:0A", adv(new byte[0], SERVICE, "00000000000000" + "5A" + "00" + "000048" + "32" + "0004D2")).start();
        new SensorStandIn("ECG+ B", "00:11:22:33:44:0B", adv(new byte[0], SERVICE, "00000000000000" + "5A" + "00" + "000049" + "32" + "0004D2")).start();
        // The name match is fuzzy, so ECG+ would match both sensors. The MAC is given in lower
        // case and still selects …:0B, whose heart rate 0x49 proves it was the one kept.
        ble.initScanRule(new BleScanRuleConfig.Builder().setDeviceName(true, "ECG+").setDeviceMac("00:11:22:33:44:0b").setScanTimeOut(1000).build());
        Recorder recorder = new Recorder();
        ble.scan(recorder);
        waitFor(() -> recorder.found.size() == 1);
        assertEquals(0x49, recorder.one(ECGPlusPackage.class).getHr());
        // The new rule does not affect the running scan, which still ends at its own 1000 ms
        // timeout.
        ble.initScanRule(new BleScanRuleConfig.Builder().setDeviceName(false, "ECG+").setScanTimeOut(1000).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("started", "finish"), recorder.events);

        // An exact name of ECG+ matches neither ECG+ A nor ECG+ B, so nothing new is found before
        // the timeout finish.
        ble.scan(recorder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, recorder.found.size());
        assertEquals("finish", recorder.events.get(3));
    }

    @Test
    public void negativeTimeoutLoopsTheScanUntilCancelled() {
        ble.initScanRule(new BleScanRuleConfig.Builder().setScanTimeOut(-1).build());
        Recorder recorder = new Recorder();
        ble.scan(recorder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        // With a negative timeout each finish is followed by a new start, so the scan keeps
        // cycling while the looper advances.
        assertEquals(List.of("started", "finish", "started", "finish", "started"), recorder.events);
        ble.cancelScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        // After cancelScan exactly one more finish is logged, and an hour of looper time starts
        // nothing further.
        assertEquals(6, recorder.events.size());
        assertEquals("finish", recorder.events.get(5));
    }

    @Test
    public void aTimedRuleAfterALoopingOneScansOnce() {
        ble.initScanRule(new BleScanRuleConfig.Builder().setScanTimeOut(-1).build());
        ble.initScanRule(new BleScanRuleConfig.Builder().setScanTimeOut(2000).build());
        Recorder recorder = new Recorder();
        ble.scan(recorder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // The later rule replaces the looping timeout, so one 2000 ms scan runs and does not
        // restart within 4000 ms.
        assertEquals(List.of("started", "finish"), recorder.events);
    }

    @Test
    public void loopingScanKeepsAnExactNameRuleExact() throws InterruptedException {
        new SensorStandIn("TEMP-90", "00:11:22:33:44:0C", adv(new byte[0], SERVICE, "00000000000000" + "3C" + "0000" + "0E6B" + "00000000")).start();
        new SensorStandIn("TEMP-9", "00:11:22:33:44:0D", adv(new byte[0], SERVICE, "00000000000000" + "3C" + "0000" + "0E6B" + "00000000")).start();
        ble.initScanRule(new BleScanRuleConfig.Builder().setDeviceName(false, "TEMP-9").setScanTimeOut(-1).build());
        Recorder recorder = new Recorder();
        ble.scan(recorder);
        waitFor(() -> !recorder.found.isEmpty());
        // Leaves time for more results to arrive, so a wrong prefix match of TEMP-90 would show up
        // before the scan is cancelled.
        Thread.sleep(200);
        ble.cancelScan();
        idle();
        assertEquals(1, recorder.found.size());
        assertEquals("00:11:22:33:44:0D", recorder.one(TempPackage.class).getDevice().getMac());
    }
}
