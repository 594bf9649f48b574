/*
 * Drives readDeviceMemory against an EEG SensorStandIn that serves a waveform header and two
 * 20-byte frames. The listener logs each callback in order. A pause followed by another read
 * resumes and replays header and frames, and stopRead ends with stop true and a disconnect. A
 * sensor whose name is not an EEG one is rejected at once.
 */
package com.fenlalix.benegearble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.benegear.bean.WaveformParam;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.listener.OnReadMemoryDataListener;
import com.fenlalix.benegearble.sensor.SensorStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealtimeTest extends BleTestSupport {
    static final String MAC = "00:11:22:33:44:88";

    final List<String> events = new ArrayList<>();

    final OnReadMemoryDataListener listener = new OnReadMemoryDataListener() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onError(String error) {
            events.add(error);
        }

        @Override
        public void onPause() {
            events.add("pause");
        }

        @Override
        public void onResume() {
            events.add("resume");
        }

        @Override
        public void onSuccess(WaveformParam param) {
            // Header values are asserted as DR=125 G=4 NB=18 for the two header bytes passed to
            // wave().
            events.add("DR=" + param.getDR() + " G=" + param.getG() + " NB=" + param.getNB());
        }

        @Override
        public void onRead(double[] xValues, double[] yValues) {
            // Records all nine x values and only the first y value, scaled by 1000 and rounded so
            // the comparison needs no float tolerance.
            events.add(Arrays.toString(xValues) + " " + Math.round(yValues[0] * 1000));
        }

        @Override
        public void onStop(boolean isActive) {
            events.add("stop " + isActive);
        }
    };

    BaseDevice device() {
        return new EEGDevice(bleDevice(MAC));
    }

    @Test
    public void readDeviceMemoryStreamsFramesUntilPausedAndStopped() {
        // As the expected strings show, bytes 2 to 19 form nine big-endian signed 16-bit x values.
        // Here 0xFF38 is -200, 0x7FFF is 32767 and 0x8000 is -32768. In the second frame 0x0064
        // gives 100.
        byte[] first = new byte[20];
        first[2] = (byte) 0xFF;
        first[3] = 0x38;
        first[4] = 0x7F;
        first[5] = (byte) 0xFF;
        first[6] = (byte) 0x80;
        byte[] second = new byte[20];
        second[3] = 100;
        new SensorStandIn("EEG 9", MAC, new byte[0]).wave(new byte[]{0x12, (byte) 0xA0}, first, second).start();
        BaseDevice device = device();
        ble.readDeviceMemory(device, listener);
        // Size 4 means start, header and both frames have arrived.
        waitFor(() -> events.size() == 4);
        String firstRead = "[-200.0, 32767.0, -32768.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0] -98";
        String secondRead = "[100.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0] 49";
        assertEquals(List.of("start", "DR=125 G=4 NB=18", firstRead, secondRead), events);

        ble.pauseRead(device);
        // pause is checked without waiting, so pauseRead reports synchronously.
        assertEquals("pause", events.get(4));
        ble.readDeviceMemory(device, listener);
        // The read after a pause logs start then resume, and replays the header and both frames,
        // giving five more entries.
        waitFor(() -> events.size() == 10);
        assertEquals(List.of("start", "resume", "DR=125 G=4 NB=18", firstRead, secondRead), events.subList(5, 10));

        ble.stopRead(device);
        // idle() lets the stop callback run before the disconnect is asserted.
        idle();
        assertEquals("stop true", events.get(10));
        assertFalse(ble.isConnected(MAC));
    }

    @Test
    public void readDeviceMemoryRejectsOtherSensorNames() {
        new SensorStandIn("TEMP 9", MAC, new byte[0]).start();
        ble.readDeviceMemory(device(), listener);
        // The rejection comes with no start before it and without waiting.
        assertEquals(List.of("not support the sensor"), events);
    }
}
