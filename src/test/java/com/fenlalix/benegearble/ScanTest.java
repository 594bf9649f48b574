package com.fenlalix.benegearble;

import static org.junit.Assert.assertEquals;

import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusPackage;
import com.fenlalix.benegearble.benegear.listener.OnScanListener;
import com.fenlalix.benegearble.sensor.SensorStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest extends BleTestSupport {
    static final String SERVICE = "197A1820-13CE-11E5-A56D-0002A5D5C51B";

    static class Recorder extends OnScanListener {
        final List<Object> found = new ArrayList<>();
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
        public void onECGPlusDiscovery(ECGPlusPackage item) {
            synchronized (found) {
                found.add(item);
            }
        }
    }

    @Test
    public void scanReportsEcgPlusPackageFromAdvertisement() {
        new SensorStandIn("ECG+ 01", "00:11:22:33:44:55",
                adv(new byte[0], SERVICE, "00000000000000" + "5A" + "00" + "000048" + "32" + "0004D2")).start();
        Recorder recorder = new Recorder();
        ble.scan(recorder);
        waitFor(() -> recorder.found.size() == 1);
        ECGPlusPackage item = (ECGPlusPackage) recorder.found.get(0);
        assertEquals(90, item.getBattery());
        assertEquals(72, item.getHr());
        assertEquals(1234, item.getStep());
        assertEquals("00:11:22:33:44:55", item.getDevice().getMac());
        ble.cancelScan();
        idle();
        assertEquals(List.of("started", "finish"), recorder.events);
    }
}
