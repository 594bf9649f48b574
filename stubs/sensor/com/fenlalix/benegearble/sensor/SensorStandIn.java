/*
 * stubs/sensor: a stand-in for one BeneGear sensor (a device that can't be had here), built on
 * Robolectric's Bluetooth shadows and compiled only with the tests and the example. Every answer
 * comes from the data its caller gives it or from what was written to it.
 */
package com.fenlalix.benegearble.sensor;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Plays the sensor's side: it advertises to scans, accepts a GATT connection, answers reads from
 * its state and reacts to the commands written to it (see PROJECT.md, "The sensor's side").
 */
public class SensorStandIn {
    private static final UUID SERVICE = uuid("197A1820");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String[] DEVICE_INFO = {"2a29", "2a24", "2a25", "2a27", "2a26"};
    private static final int GATT_ERROR = 133;

    private final String name;
    private final String mac;
    private final byte[] advertisement;
    private final Map<String, byte[][][]> files = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattService deviceInfo = new BluetoothGattService(
            UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic clock = add(service, "197A5AA0", false);
    private final BluetoothGattCharacteristic command = add(service, "197A5AA1", true);
    private final BluetoothGattCharacteristic level = add(service, "197A5AA2", false);
    private final BluetoothGattCharacteristic waveParam = add(service, "197A2AA3", false);
    private final BluetoothGattCharacteristic wave = add(service, "197A2AA1", true);

    private byte[][] frames = new byte[0][];
    private byte[] levelText;
    private boolean refuse;
    // Files of the last command still to send; the head has been sent once headSent is set.
    private final Deque<byte[][]> queue = new ArrayDeque<>();
    private boolean headSent;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    public SensorStandIn(String name, String mac, byte[] advertisement) {
        this.name = name;
        this.mac = mac;
        this.advertisement = advertisement;
        for (String id : DEVICE_INFO) {
            deviceInfo.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        }
        command.setValue(header());
    }

    private static UUID uuid(String head) {
        return UUID.fromString(head + "-13CE-11E5-A56D-0002A5D5C51B");
    }

    private static BluetoothGattCharacteristic add(BluetoothGattService service, String head, boolean notify) {
        int properties = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                | (notify ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : 0);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(head), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (notify) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    /**
     * Manufacturer, model, serial number, hardware and firmware version. A field not given is never
     * answered.
     */
    public SensorStandIn deviceInfo(String... values) {
        for (int i = 0; i < values.length; i++) {
            deviceInfo.getCharacteristics().get(i).setValue(values[i].getBytes(StandardCharsets.UTF_8));
        }
        return this;
    }

    /**
     * The sensor's clock in seconds.
     */
    public SensorStandIn clock(long seconds) {
        clock.setValue(new byte[]{(byte) seconds, (byte) (seconds >> 8), (byte) (seconds >> 16), (byte) (seconds >> 24)});
        return this;
    }

    /**
     * The files a command written to 197A5AA1 queues, each a run of packets.
     */
    public SensorStandIn files(byte[] commandBytes, byte[][]... packetsPerFile) {
        files.put(new String(commandBytes, StandardCharsets.ISO_8859_1), packetsPerFile);
        return this;
    }

    /**
     * The 2 bytes of wave parameters and the 20-byte frames sent once their notification is on.
     */
    public SensorStandIn wave(byte[] parameters, byte[]... waveFrames) {
        waveParam.setValue(parameters);
        frames = waveFrames;
        return this;
    }

    /**
     * The current "*TH<control 2><focus 4><power…>" text.
     */
    public SensorStandIn levels(String text) {
        levelText = text.getBytes(StandardCharsets.ISO_8859_1);
        level.setValue(levelText);
        return this;
    }

    public SensorStandIn refuseConnections(boolean refuse) {
        this.refuse = refuse;
        return this;
    }

    /**
     * Makes the device known under its name and MAC, and advertises to running scans and to every
     * scan started later.
     */
    public SensorStandIn start() {
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        // Every scan hears this device at a fixed RSSI of -60, with the time taken once here. The
        // same ScanResult object is also kept for scans started later. A real advertiser is heard
        // again and again, each time with a measured RSSI that varies and a fresh time.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement), -60, SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            ShadowBluetoothLeScanner shadowScanner = shadowOf(scanner);
            shadowScanner.addScanResult(result);
            for (ScanCallback callback : shadowScanner.getScanCallbacks()) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        return this;
    }

    /**
     * Drops the connection from the sensor's side.
     */
    public void drop() {
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(mac);
        }
    }

    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        final BluetoothGattCallback callback = shadow.getGattCallback();
        if (refuse) {
            main.post(() -> callback.onConnectionStateChange(newGatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED));
            return;
        }
        gatt = newGatt;
        app = callback;
        shadow.setGattCallback(new Side());
        shadow.addDiscoverableService(service);
        shadow.addDiscoverableService(deviceInfo);
        shadow.allowCharacteristicNotification(command);
        shadow.allowCharacteristicNotification(wave);
        main.post(() -> shadow.notifyConnection(mac));
    }

    private byte[] header() {
        int count = queue.size();
        return new byte[]{0, (byte) count, (byte) (count >> 8)};
    }

    private static boolean notifying(BluetoothGattCharacteristic characteristic) {
        return Arrays.equals(characteristic.getDescriptor(CCCD).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    private void send(BluetoothGattCharacteristic characteristic, byte[] value) {
        app.onCharacteristicChanged(gatt, characteristic, value.clone());
    }

    /**
     * The sensor's own reaction to each GATT event, then the event as the app's callback expects it.
     */
    private class Side extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt = null;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            app.onCharacteristicRead(g, characteristic, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            String text = new String(characteristic.getValue(), StandardCharsets.ISO_8859_1);
            byte[][] packets = null;
            if (characteristic == command) {
                packets = onCommand(text);
                command.setValue(header());
            } else if (characteristic == level && text.equals("*READ_EL#")) {
                level.setValue(levelText);
            } else if (characteristic == level && text.startsWith("*TH")) {
                levelText = characteristic.getValue();
            }
            app.onCharacteristicWrite(g, characteristic, status);
            // The packets and the closing *end# reach the app's callback all at once, on this
            // thread, before this method returns and with nothing between them. Over a real link,
            // each notification arrives as its own later event.
            if (packets != null) {
                for (byte[] packet : packets) {
                    send(command, packet);
                }
                send(command, "*end#".getBytes(StandardCharsets.ISO_8859_1));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
            if (descriptor.getCharacteristic() == wave && notifying(wave)) {
                // Every frame goes out in one burst inside the descriptor-write event, and only
                // once per enable. Over a real link, each notification would come as a separate
                // later event.
                for (byte[] frame : frames) {
                    send(wave, frame);
                }
            }
        }
    }

    /**
     * Returns the packets to send now, if the command asks for the current file.
     */
    private byte[][] onCommand(String text) {
        switch (text) {
            case "*pack_N=6#":
                if (queue.isEmpty() || !notifying(command)) {
                    return null;
                }
                headSent = true;
                return queue.peek();
            case "*next#":
                if (headSent) {
                    queue.poll();
                    headSent = false;
                }
                return null;
            case "*finish#":
            case "*error#":
                queue.clear();
                headSent = false;
                return null;
            default:
                queue.clear();
                headSent = false;
                byte[][][] given = files.get(text);
                if (given != null) {
                    queue.addAll(Arrays.asList(given));
                }
                return null;
        }
    }
}
