/*
 * Checks the EEG threshold query and the mode-revision calls against a SensorStandIn started
 * before each test. Both listeners write every callback as a string into the shared events list,
 * so a test compares whole call sequences. A query reports start, the three levels and then a
 * disconnect. A revision reports start and then revised, after which queried() reads the levels
 * back. Range and null checks report synchronously, before any connection.
 */
package com.fenlalix.benegearble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.fenlalix.benegearble.benegear.bean.EEGThresholdValue;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGModeType;
import com.fenlalix.benegearble.benegear.listener.OnQueryEEGThresholdListener;
import com.fenlalix.benegearble.benegear.listener.OnReviseModeListener;
import com.fenlalix.benegearble.sensor.SensorStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EegModeTest extends BleTestSupport {
    static final String MAC = "00:11:22:33:44:99";

    /**
     * Shared by both listeners, so revise and query callbacks keep one combined order; it is never
     * cleared within a test.
     */
    final List<String> events = new ArrayList<>();
    EEGDevice device;

    final OnReviseModeListener revise = new OnReviseModeListener() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onSuccess() {
            events.add("revised");
        }

        @Override
        public void onError(String error) {
            events.add(error);
        }
    };

    final OnQueryEEGThresholdListener query = new OnQueryEEGThresholdListener() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onError(String error) {
            events.add(error);
        }

        @Override
        public void onSuccess(EEGThresholdValue value) {
            // Tests compare this exact text, so changing the format breaks every level assertion.
            events.add("focus=" + value.getFocusLevel() + " control=" + value.getControlLevel() + " power=" + value.getControlPowerLevel());
        }

        @Override
        public void onDisConnected(boolean isActive) {
            events.add("disconnected " + isActive);
        }
    };

    @Before
    public void startSensor() {
        // The levels text served here is what the first query decodes to focus 3, control 5, power
        // 5; revisions change only the level named.
        new SensorStandIn("EEG 3", MAC, new byte[0]).levels("*TH05" + "0050" + "1414141414").start();
        device = new EEGDevice(bleDevice(MAC));
    }

    /**
     * The query is passed true, and the test shows it ends by disconnecting (disconnected true).
     * So the level line is always second to last once that event arrives.
     */
    String queried() {
        ble.queryEEGThresholdValue(device, true, query);
        waitFor(() -> events.get(events.size() - 1).startsWith("disconnected"));
        return events.get(events.size() - 2);
    }

    @Test
    public void queryReadsTheThreeLevelsFromTheThText() {
        assertEquals("focus=3 control=5 power=5", queried());
        assertEquals(List.of("start", "focus=3 control=5 power=5", "disconnected true"), events);
        assertFalse(ble.isConnected(MAC));
    }

    @Test
    public void reviseOneLevelKeepsTheOthersFromTheDevice() {
        ble.reviseMode(device, EEGModeType.CONTROL_LEVEL, 7, revise);
        waitFor(() -> events.contains("revised"));
        assertEquals(List.of("start", "revised"), events);
        assertEquals("focus=3 control=7 power=5", queried());
        ble.reviseMode(device, EEGModeType.CONTROL_POWER_LEVEL, 9, revise);
        // events already holds an earlier revised, so this waits on the last entry instead of
        // contains().
        waitFor(() -> events.get(events.size() - 1).equals("revised"));
        assertEquals("focus=3 control=7 power=9", queried());
    }

    @Test
    public void reviseThreeLevelsWritesThemAll() {
        ble.reviseMode(device, 2, 3, 4, revise);
        waitFor(() -> events.contains("revised"));
        assertFalse(ble.isConnected(MAC));
        assertEquals("focus=2 control=3 power=4", queried());
    }

    @Test
    public void reviseRejectsLevelsOutOfRange() {
        ble.reviseMode(device, EEGModeType.FOCUS_LEVEL, 5, revise);
        ble.reviseMode(device, EEGModeType.CONTROL_LEVEL, 0, revise);
        ble.reviseMode(device, EEGModeType.CONTROL_POWER_LEVEL, 10, revise);
        // Only the controlLevel error appears for (1, 8, 10), so the checks stop at the first
        // failure and control is checked before power.
        ble.reviseMode(device, 1, 8, 10, revise);
        ble.reviseMode(device, 1, 1, 0, revise);
        ble.reviseMode(null, EEGModeType.FOCUS_LEVEL, 1, revise);
        // No waitFor is needed because every rejection arrives synchronously, and each is still
        // preceded by start, including the null-device case.
        assertEquals(List.of("start", "focusLevel beyond range", "start", "controlLevel beyond range",
                "start", "controlPowerLevel beyond range", "start", "controlLevel beyond range",
                "start", "controlPowerLevel beyond range", "start", "EEGDevice can not be null"), events);
    }
}
