/*
 * Decodes nine signed 16-bit samples from a data frame on a single background thread and scales
 * them. It then posts the raw and scaled arrays through a Handler to the thread that built this
 * object, and passes them to the listener only while the device is still connected. The listener
 * is one shared field, so each call to parse replaces it for every result that has not yet been
 * delivered.
 */
package com.fenlalix.benegearble.benegear.core;

import android.os.Handler;
import android.os.Message;

import com.fenlalix.benegearble.BleManager;
import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.benegear.listener.OnReadMemoryDataListener;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MemoryDataParser {

    private int maxCount;
    private int bytesCount; //字节数
    private int NB;
    private BaseDevice baseDevice;

    public MemoryDataParser(BaseDevice baseDevice, int maxCount, int bytesCount, int NB) {
        this.maxCount = maxCount;
        this.bytesCount = bytesCount;
        this.baseDevice = baseDevice;
        this.NB = NB;
    }

    private OnReadMemoryDataListener listener;
    private Executor executor = Executors.newSingleThreadExecutor();

    public void parse(final byte[] data, OnReadMemoryDataListener listener) {
        // Overwrites the listener for results already queued from earlier calls.
        this.listener = listener;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Reads bytes 2 through 19, so data needs at least 20 bytes; a shorter array
                // throws on the executor thread and no result is posted.
                double[] originalData = new double[9];
                double[] newData = new double[9];
                for (int i = 0; i < 9; i++) {
                    int second = data[i * 2 + 3];
                    int first = data[i * 2 + 2];
                    if (first < 0)
                        first = first + 256;
                    if (second < 0)
                        second = second + 256;
                    // Big-endian, with first as the high byte, then two's complement: bytes 0xFF,
                    // 0x38 give 255*256+56 = 65336, which becomes 65336-65536 = -200.
                    int temp = first * 256 + second;
                    if (temp >= 32768) {
                        temp -= 65536;
                    }
                    originalData[i] = temp;
                    // Example: -200 * 1.2 / 32768 / 74.85 * 1000 is about -0.0979.
                    double data = temp * 1.2 / 32768 / 74.85 * 1000;
                    newData[i] = data;
                }
                WaveFormDataPacket packet = new WaveFormDataPacket(originalData, newData);
                Message message = handler.obtainMessage(1, packet);
                handler.sendMessage(message);
            }
        };
        executor.execute(runnable);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * that thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (listener == null) return;
            switch (msg.what) {
                case 1:
                    // Frames that arrive after the device disconnects are dropped here instead of
                    // being delivered.
                    if (BleManager.getInstance().isConnected(baseDevice.getMac())) {
                        WaveFormDataPacket packet = (WaveFormDataPacket) msg.obj;
                        listener.onRead(packet.getOriginalDATA(), packet.getNewData());
                    }
                    break;
            }
        }
    };

    private static class WaveFormDataPacket {
        private double[] originalDATA;
        private double[] newData;

        public WaveFormDataPacket(double[] originalDATA, double[] newData) {
            this.originalDATA = originalDATA;
            this.newData = newData;
        }

        public double[] getOriginalDATA() {
            return originalDATA;
        }

        public double[] getNewData() {
            return newData;
        }
    }
}
