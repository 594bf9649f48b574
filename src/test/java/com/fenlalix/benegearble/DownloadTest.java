package com.fenlalix.benegearble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.benegear.bean.Instruction;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusDevice;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusHardDiskData;
import com.fenlalix.benegearble.benegear.listener.OnDownloadHardDiskDataListener;
import com.fenlalix.benegearble.data.BleDevice;
import com.fenlalix.benegearble.sensor.SensorStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends BleTestSupport {
    static final String MAC = "00:11:22:33:44:66";
    static final long T = 700_000_000L;
    static final long REAL = (946_684_800L + T) * 1000;

    static class Recorder<T> implements OnDownloadHardDiskDataListener<T> {
        final List<String> events = new ArrayList<>();
        final List<Float> progress = new ArrayList<>();
        T data;

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onError(String error) {
            events.add(error);
        }

        @Override
        public void onSuccess(T data) {
            this.data = data;
            events.add("success");
        }

        @Override
        public void onProgress(float p) {
            progress.add(p);
        }

        @Override
        public void onDisConnected(boolean isActive) {
            events.add("disconnected " + isActive);
        }
    }

    SensorStandIn sensor(String name) {
        return new SensorStandIn(name, MAC, new byte[0]).clock(1000);
    }

    BleDevice device() {
        return new BleDevice(app.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter().getRemoteDevice(MAC), 0, null, 0);
    }

    @Test
    public void ecgPlusDownloadReadsEveryRecordKind() {
        sensor("ECG+ 1")
                .files(Instruction.HATE.getInstructionName().getBytes(), file(0x80, 1, 60, T, 0, 70, 72, 200))
                .files(Instruction.NOR_WAREFORM.getInstructionName().getBytes(), file(3, 16, 0, T, 0, 0xFF, 0x7F, 0xFF, 0xFF))
                .files(Instruction.UN_NOR_WAREFORM.getInstructionName().getBytes(), file(5, 16, 0, T, 0, 0x00, 0x80))
                .files(Instruction.DENSITY.getInstructionName().getBytes(), file(16, 16, 60, T, T + 60, 0x2C, 0x01, 0x05, 0x00))
                .files(Instruction.STEP.getInstructionName().getBytes(), file(17, 8, 60, T, 99, 10, 20, 30))
                .start();
        Recorder<ECGPlusHardDiskData> recorder = new Recorder<>();
        ble.downloadHardDiskData(new ECGPlusDevice(device()), recorder);
        waitFor(() -> recorder.events.contains("disconnected true"));

        assertEquals(List.of("start", "success", "disconnected true"), recorder.events);
        ECGPlusHardDiskData data = recorder.data;
        assertEquals(3, data.getHateList().size());
        assertEquals(200, data.getHateList().get(2).getHate());
        assertEquals(REAL + 120_000, data.getHateList().get(2).getTimestamp());
        assertEquals(32767 * 1.2 / 32768 / 74.85 * 1000, data.getNorWaveformDataList().get(0).getData(), 1e-9);
        assertEquals(-1 * 1.2 / 32768 / 74.85 * 1000, data.getNorWaveformDataList().get(1).getData(), 1e-9);
        assertEquals(-32768 * 1.2 / 32768 / 74.85 * 1000, data.getUnNorWaveformDataList().get(0).getData(), 1e-9);
        assertEquals(300, data.getDensityDataList().get(0).getMlist().get(0).getCount());
        assertEquals(5, data.getDensityDataList().get(0).getMlist().get(1).getCount());
        assertEquals(REAL + 60_000, data.getDensityDataList().get(0).getEndTime());
        assertEquals(30, data.getStepDataList().get(2).getStep());
        assertEquals(REAL + 120_000, data.getStepDataList().get(2).getTimestamp());
        assertEquals(List.of(0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f), recorder.progress);
        assertFalse(ble.isConnected(MAC));
    }
}
