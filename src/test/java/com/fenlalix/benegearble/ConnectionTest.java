package com.fenlalix.benegearble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenlalix.benegearble.benegear.bean.DeviceInfo;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusDevice;
import com.fenlalix.benegearble.benegear.listener.OnGetDeviceInfoListener;
import com.fenlalix.benegearble.benegear.listener.OnScanListener;
import com.fenlalix.benegearble.benegear.listener.OnSerialNumberListener;
import com.fenlalix.benegearble.sensor.SensorStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest extends BleTestSupport {
    static final String MAC = "00:11:22:33:44:77";

    final List<String> events = new ArrayList<>();

    ECGPlusDevice device() {
        return new ECGPlusDevice(bleDevice(MAC));
    }

    /**
     * The advertisement is empty because these tests never scan for the sensor; they connect by
     * MAC.
     */
    SensorStandIn sensor() {
        return new SensorStandIn("ECG+ 7", MAC, new byte[0]);
    }

    final OnSerialNumberListener serial = new OnSerialNumberListener() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onConnected() {
            events.add("connected");
        }

        @Override
        public void onSuccess(String serialNumber) {
            events.add("serial " + serialNumber);
        }

        @Override
        public void onError(String error) {
            events.add(error);
        }

        @Override
        public void onDisConnected(boolean isActive) {
            events.add("disconnected " + isActive);
        }
    };

    final OnGetDeviceInfoListener info = new OnGetDeviceInfoListener() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onSuccess(DeviceInfo deviceInfo) {
            events.add(deviceInfo.getDeviceName() + "|" + deviceInfo.getMacAddress() + "|" + deviceInfo.getManufacturerName() + "|"
                    + deviceInfo.getModelID() + "|" + deviceInfo.getSerialID() + "|" + deviceInfo.getHardwareVersion() + "|"
                    + deviceInfo.getFirmwareVersion());
        }

        @Override
        public void onError(String errorMsg) {
            events.add(errorMsg);
        }
    };

    @Test
    public void deviceInfoReadsTheFiveFieldsThenDisconnects() {
        sensor().deviceInfo("BeneGear", "ECG+", "SN 1.2.e", "HW2", "FW3").start();
        ble.getDeviceInfo(device(), info);
        waitFor(() -> events.size() == 2);
        assertEquals(List.of("start", "ECG+ 7|" + MAC + "|BeneGear|ECG+|SN 1.2.e|HW2|FW3"), events);
        assertFalse(ble.isConnected(MAC));
    }

    @Test
    public void serialNumberKeepsOrDropsTheLinkAndTheStateFollows() {
        SensorStandIn sensor = sensor().deviceInfo("BeneGear", "ECG+", "SN 1.2.e", "HW2", "FW3").start();
        ECGPlusDevice device = device();
        // false keeps the link after the serial is read, which the connected state and count below
        // depend on.
        ble.getSerialNumberID(device, false, serial);
        waitFor(() -> events.size() == 3);
        assertEquals(List.of("start", "connected", "serial SN 1.2.e"), events);
        assertTrue(ble.isConnected(device));
        assertTrue(ble.isConnected(MAC));
        assertEquals(1, ble.getConnectedDeviceCount());

        // The two-argument form ends with an active disconnect, so four more events arrive and no
        // device stays connected.
        ble.getSerialNumberID(device, serial);
        waitFor(() -> events.size() == 7);
        assertEquals(List.of("start", "connected", "serial SN 1.2.e", "disconnected true"), events.subList(3, 7));
        assertEquals(0, ble.getConnectedDeviceCount());

        ble.getSerialNumberID(device, false, serial);
        waitFor(() -> ble.isConnected(MAC));
        // A drop from the sensor side reports isActive false, unlike the library's own
        // disconnects.
        sensor.drop();
        idle();
        assertEquals("disconnected false", events.get(events.size() - 1));
        assertFalse(ble.isConnected(device));
    }

    @Test
    public void disconnectAndDestroyEndTheLinksAndTheScan() {
        sensor().deviceInfo("BeneGear", "ECG+", "SN 1.2.e", "HW2", "FW3").start();
        ble.getSerialNumberID(device(), false, serial);
        waitFor(() -> ble.isConnected(MAC));
        // A disconnect asked for by the app counts as active.
        ble.disconnect(device());
        idle();
        assertFalse(ble.isConnected(MAC));
        assertEquals("disconnected true", events.get(events.size() - 1));

        ble.getSerialNumberID(device(), false, serial);
        waitFor(() -> ble.isConnected(MAC));
        List<String> scan = new ArrayList<>();
        ble.scan(new OnScanListener() {
            @Override
            public void onScanStarted() {
                scan.add("started");
            }

            @Override
            public void onScanError(String error) {
                scan.add(error);
            }

            @Override
            public void onScanFinish() {
                scan.add("finish");
            }
        });
        // destroy ends the running scan with onScanFinish and drops the open link as an active
        // disconnect.
        ble.destroy();
        idle();
        assertEquals(List.of("started", "finish"), scan);
        assertEquals(0, ble.getConnectedDeviceCount());
        assertEquals("disconnected true", events.get(events.size() - 1));
    }

    @Test
    public void scanAfterDestroyAndInitReportsSensorsAgain() {
        // Puts the battery and heart-rate fields at bytes 7 and 9-11 of the second UUID, as in the
        // example, so the rescan has a sensor to report.
        new SensorStandIn("ECG+ 1", MAC, adv(new byte[0], ScanTest.SERVICE, "00000000000000" + "5A" + "00" + "000048" + "32" + "0004D2")).start();
        ble.destroy();
        // The same facade must be able to scan again after destroy and a fresh init.
        ble.init(app);
        ScanTest.Recorder recorder = new ScanTest.Recorder();
        ble.scan(recorder);
        waitFor(() -> recorder.found.size() == 1);
        // Stops the scan before teardown runs.
        ble.cancelScan();
        idle();
    }

    @Test
    public void refusedConnectionFailsAfterTheReconnect() {
        sensor().refuseConnections(true).start();
        ble.getDeviceInfo(device(), info);
        // Only start arrives at first, because the failure waits on delayed Looper messages.
        idle();
        assertEquals(List.of("start"), events);
        // Advancing the Looper clock by five seconds lets the retry and its timeout run; the error
        // text is asserted exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(List.of("start", "connect fail ,please try again"), events);
    }

    @Test
    public void unansweredReadFailsAtTheOperationTimeoutAndDisconnects() {
        sensor().start();
        ble.getDeviceInfo(device(), info);
        waitFor(() -> ble.isConnected(MAC));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // The first read, Manufacturer Name, times out; it is reported once and the link is
        // dropped.
        assertEquals(List.of("start", "get Manufacturer Name error,please try again"), events);
        assertFalse(ble.isConnected(MAC));
    }
}
