/*
 * Part of stubs/ble: a small stand-in for the BLE library that BeneGearBle imports (outside code that
 * no registry here serves), written from this project's callers and running on Android's own
 * Bluetooth LE API.
 */
package com.fenlalix.benegearble;

import android.app.Application;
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
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.fenlalix.benegearble.callback.BleGattCallback;
import com.fenlalix.benegearble.callback.BleNotifyCallback;
import com.fenlalix.benegearble.callback.BleReadCallback;
import com.fenlalix.benegearble.callback.BleScanCallback;
import com.fenlalix.benegearble.callback.BleWriteCallback;
import com.fenlalix.benegearble.data.BleDevice;
import com.fenlalix.benegearble.exception.BleException;
import com.fenlalix.benegearble.scan.BleScanRuleConfig;
import com.fenlalix.benegearble.utils.BleLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Scans, connects and runs GATT operations. Every callback is delivered on the main Looper, one
 * GATT event at a time.
 */
public class BleManager {
    private static final int MAX_CONNECT_COUNT = 7;
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application context;
    private BluetoothAdapter adapter;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private int reConnectCount;
    private long reConnectInterval;
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;
    private long operateTimeout = 5000;

    // The running scan, or null.
    private ScanCallback leScanCallback;
    private BleScanCallback bleScanCallback;
    private final Map<String, BleDevice> scanned = new LinkedHashMap<>();
    private final Runnable scanTimeout = this::cancelScan;

    // Connections being made or made, by MAC.
    private final Map<String, Connection> connections = new LinkedHashMap<>();

    private static class BleManagerHolder {
        private static final BleManager INSTANCE = new BleManager();
    }

    public static BleManager getInstance() {
        return BleManagerHolder.INSTANCE;
    }

    public void init(Application app) {
        context = app;
        BluetoothManager bluetoothManager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
    }

    public BleManager enableLog(boolean enable) {
        BleLog.isPrint = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        splitWriteNum = num;
        return this;
    }

    public BleManager setConnectOverTime(long millisecond) {
        connectOverTime = millisecond;
        return this;
    }

    public long getConnectOverTime() {
        return connectOverTime;
    }

    public BleManager setOperateTimeout(int millisecond) {
        operateTimeout = millisecond;
        return this;
    }

    public int getMaxConnectCount() {
        return MAX_CONNECT_COUNT;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    public boolean isSupportBle() {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public void scan(final BleScanCallback callback) {
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (leScanCallback != null || scanner == null) {
            handler.post(() -> callback.onScanStarted(false));
            return;
        }
        final BleScanRuleConfig rule = scanRuleConfig;
        scanned.clear();
        bleScanCallback = callback;
        leScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                final ScanCallback self = this;
                final BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes(),
                        result.getTimestampNanos());
                handler.post(() -> {
                    if (leScanCallback != self || !accepts(rule, device)) {
                        return;
                    }
                    callback.onLeScan(device);
                    if (scanned.put(device.getMac(), device) == null) {
                        callback.onScanning(device);
                    }
                });
            }
        };
        handler.post(() -> callback.onScanStarted(true));
        if (rule.getScanTimeOut() > 0) {
            handler.postDelayed(scanTimeout, rule.getScanTimeOut());
        }
        scanner.startScan(null, new ScanSettings.Builder().build(), leScanCallback);
    }

    private static boolean accepts(BleScanRuleConfig rule, BleDevice device) {
        if (rule.getDeviceMac() != null && !rule.getDeviceMac().isEmpty()
                && !rule.getDeviceMac().equalsIgnoreCase(device.getMac())) {
            return false;
        }
        String[] names = rule.getDeviceNames();
        if (names == null || names.length == 0) {
            return true;
        }
        String name = device.getName();
        for (String n : names) {
            if (name != null && n != null && (rule.isFuzzy() ? name.contains(n) : name.equals(n))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ends the running scan, if any, and reports the devices it saw.
     */
    public void cancelScan() {
        if (leScanCallback == null) {
            return;
        }
        handler.removeCallbacks(scanTimeout);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(leScanCallback);
        }
        final BleScanCallback callback = bleScanCallback;
        final List<BleDevice> result = new ArrayList<>(scanned.values());
        leScanCallback = null;
        bleScanCallback = null;
        handler.post(() -> callback.onScanFinished(result));
    }

    public void connect(String mac, BleGattCallback callback) {
        connect(new BleDevice(adapter.getRemoteDevice(mac), 0, null, 0), callback);
    }

    /**
     * A device already connected keeps its link: the new callback replaces the old one and hears
     * onConnectSuccess at once.
     */
    public void connect(final BleDevice bleDevice, final BleGattCallback callback) {
        final Connection existing = connections.get(bleDevice.getMac());
        handler.post(callback::onStartConnect);
        if (existing != null && existing.connected) {
            existing.callback = callback;
            handler.post(() -> callback.onConnectSuccess(existing.bleDevice, existing.gatt, BluetoothGatt.GATT_SUCCESS));
            return;
        }
        if (existing != null) {
            existing.cancel();
        }
        Connection connection = new Connection(bleDevice, callback);
        connections.put(bleDevice.getMac(), connection);
        connection.open();
    }

    public boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && isConnected(bleDevice.getMac());
    }

    public boolean isConnected(String mac) {
        Connection connection = connections.get(mac);
        return connection != null && connection.connected;
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (Connection connection : connections.values()) {
            if (connection.connected) {
                list.add(connection.bleDevice);
            }
        }
        return list;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection connection = connected(bleDevice);
        return connection == null ? null : connection.gatt;
    }

    public void disconnect(BleDevice bleDevice) {
        Connection connection = connected(bleDevice);
        if (connection != null) {
            connection.lost(true, BluetoothGatt.GATT_SUCCESS);
        }
    }

    public void disconnectAllDevice() {
        for (Connection connection : new ArrayList<>(connections.values())) {
            if (connection.connected) {
                connection.lost(true, BluetoothGatt.GATT_SUCCESS);
            } else {
                connection.cancel();
            }
        }
    }

    public void destroy() {
        cancelScan();
        disconnectAllDevice();
    }

    public void read(BleDevice bleDevice, String uuidService, String uuidRead, final BleReadCallback callback) {
        final Connection connection = connected(bleDevice);
        final BluetoothGattCharacteristic characteristic = find(connection, uuidService, uuidRead);
        if (characteristic == null) {
            handler.post(() -> callback.onReadFailure(missing(connection)));
            return;
        }
        connection.reads.put(characteristic.getUuid(), callback);
        startTimeout(callback, () -> {
            connection.reads.remove(characteristic.getUuid(), callback);
            callback.onReadFailure(new BleException(-1, "read timeout"));
        });
        if (!connection.gatt.readCharacteristic(characteristic)) {
            connection.reads.remove(characteristic.getUuid());
            handler.removeCallbacksAndMessages(callback);
            handler.post(() -> callback.onReadFailure(new BleException(-1, "gatt readCharacteristic fail")));
        }
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, final BleWriteCallback callback) {
        Connection connection = connected(bleDevice);
        BluetoothGattCharacteristic characteristic = find(connection, uuidService, uuidWrite);
        if (characteristic == null || data == null || data.length == 0) {
            BleException exception = characteristic == null ? missing(connection) : new BleException(-1, "data is empty");
            handler.post(() -> callback.onWriteFailure(exception));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < data.length; i += splitWriteNum) {
            packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + splitWriteNum)));
        }
        Write write = new Write(connection, characteristic, packets, callback);
        connection.writes.put(characteristic.getUuid(), write);
        write.next();
    }

    /**
     * One callback per characteristic: a later notify replaces the earlier one.
     */
    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        final Connection connection = connected(bleDevice);
        final BluetoothGattCharacteristic characteristic = find(connection, uuidService, uuidNotify);
        BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (characteristic == null || descriptor == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            BleException exception = characteristic == null ? missing(connection) : new BleException(-1, "notification can not be set");
            handler.post(() -> callback.onNotifyFailure(exception));
            return;
        }
        final UUID uuid = characteristic.getUuid();
        connection.notifies.put(uuid, callback);
        connection.enabling.put(uuid, callback);
        startTimeout(callback, () -> {
            connection.enabling.remove(uuid, callback);
            callback.onNotifyFailure(new BleException(-1, "notify timeout"));
        });
        if (connection.gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) != BluetoothGatt.GATT_SUCCESS) {
            connection.enabling.remove(uuid);
            handler.removeCallbacksAndMessages(callback);
            handler.post(() -> callback.onNotifyFailure(new BleException(-1, "gatt writeDescriptor fail")));
        }
    }

    public boolean stopNotify(BleDevice bleDevice, String uuidService, String uuidNotify) {
        Connection connection = connected(bleDevice);
        BluetoothGattCharacteristic characteristic = find(connection, uuidService, uuidNotify);
        if (characteristic == null) {
            return false;
        }
        connection.notifies.remove(characteristic.getUuid());
        boolean success = connection.gatt.setCharacteristicNotification(characteristic, false);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            connection.gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        return success;
    }

    private Connection connected(BleDevice bleDevice) {
        Connection connection = bleDevice == null ? null : connections.get(bleDevice.getMac());
        return connection != null && connection.connected ? connection : null;
    }

    private static BluetoothGattCharacteristic find(Connection connection, String uuidService, String uuidCharacteristic) {
        if (connection == null) {
            return null;
        }
        BluetoothGattService service = connection.gatt.getService(UUID.fromString(uuidService));
        return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
    }

    private static BleException missing(Connection connection) {
        return new BleException(-1, connection == null ? "device is not connected" : "this characteristic not support");
    }

    /**
     * The timeout is posted with the operation's callback as its token, so that the answer can
     * remove it.
     */
    private void startTimeout(Object token, Runnable onTimeout) {
        handler.postDelayed(onTimeout, token, operateTimeout);
    }

    private final class Write {
        final Connection connection;
        final BluetoothGattCharacteristic characteristic;
        final List<byte[]> packets;
        final BleWriteCallback callback;
        int sent;

        Write(Connection connection, BluetoothGattCharacteristic characteristic, List<byte[]> packets, BleWriteCallback callback) {
            this.connection = connection;
            this.characteristic = characteristic;
            this.packets = packets;
            this.callback = callback;
        }

        void next() {
            startTimeout(this, () -> fail(new BleException(-1, "write timeout")));
            int status = connection.gatt.writeCharacteristic(characteristic, packets.get(sent), characteristic.getWriteType());
            if (status != BluetoothGatt.GATT_SUCCESS) {
                handler.removeCallbacksAndMessages(this);
                handler.post(() -> fail(new BleException(status, "gatt writeCharacteristic fail")));
            }
        }

        void written(int status) {
            handler.removeCallbacksAndMessages(this);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(new BleException(status, "write failure"));
                return;
            }
            byte[] packet = packets.get(sent++);
            if (sent == packets.size()) {
                connection.writes.remove(characteristic.getUuid());
            }
            callback.onWriteSuccess(sent, packets.size(), packet);
            if (sent < packets.size()) {
                next();
            }
        }

        void fail(BleException exception) {
            connection.writes.remove(characteristic.getUuid(), this);
            callback.onWriteFailure(exception);
        }
    }

    /**
     * One device's link. GATT events arrive on any thread and are handled on the main Looper;
     * events of a gatt that was given up are dropped.
     */
    private final class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        BleGattCallback callback;
        BluetoothGatt gatt;
        boolean connected;
        int reconnectsLeft = reConnectCount;
        final Map<UUID, BleReadCallback> reads = new HashMap<>();
        final Map<UUID, Write> writes = new HashMap<>();
        final Map<UUID, BleNotifyCallback> notifies = new HashMap<>();
        final Map<UUID, BleNotifyCallback> enabling = new HashMap<>();
        private final Runnable connectTimeout = () -> attemptFailed(new BleException(-1, "connect timeout"));

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        void open() {
            handler.postDelayed(connectTimeout, connectOverTime);
            gatt = bleDevice.getDevice().connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        }

        /**
         * Drops the gatt; late events of it are then ignored.
         */
        private BluetoothGatt release() {
            handler.removeCallbacks(connectTimeout);
            BluetoothGatt old = gatt;
            gatt = null;
            if (old != null) {
                old.disconnect();
                old.close();
            }
            return old;
        }

        void cancel() {
            handler.removeCallbacksAndMessages(this);
            release();
            connections.remove(bleDevice.getMac(), this);
        }

        void attemptFailed(BleException exception) {
            release();
            if (reconnectsLeft-- > 0) {
                handler.postDelayed(this::open, this, reConnectInterval);
            } else {
                connections.remove(bleDevice.getMac(), this);
                callback.onConnectFail(bleDevice, exception);
            }
        }

        void lost(boolean isActive, int status) {
            connected = false;
            connections.remove(bleDevice.getMac(), this);
            BluetoothGatt old = release();
            BleGattCallback listener = callback;
            handler.post(() -> listener.onDisConnected(isActive, bleDevice, old, status));
        }

        private void onMain(BluetoothGatt g, Runnable event) {
            handler.post(() -> {
                if (g == gatt) {
                    event.run();
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            onMain(g, () -> {
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!connected && !g.discoverServices()) {
                        attemptFailed(new BleException(-1, "discover services fail"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (connected) {
                        lost(false, status);
                    } else {
                        attemptFailed(new BleException(status, "connect fail"));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            onMain(g, () -> {
                if (connected) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    attemptFailed(new BleException(status, "discover services fail"));
                    return;
                }
                handler.removeCallbacks(connectTimeout);
                connected = true;
                callback.onConnectSuccess(bleDevice, g, status);
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            onMain(g, () -> {
                BleReadCallback read = reads.remove(characteristic.getUuid());
                if (read == null) {
                    return;
                }
                handler.removeCallbacksAndMessages(read);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    read.onReadSuccess(value);
                } else {
                    read.onReadFailure(new BleException(status, "read failure"));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            onMain(g, () -> {
                Write write = writes.get(characteristic.getUuid());
                if (write != null) {
                    write.written(status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            onMain(g, () -> {
                BleNotifyCallback notify = enabling.remove(descriptor.getCharacteristic().getUuid());
                if (notify == null) {
                    return;
                }
                handler.removeCallbacksAndMessages(notify);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    notify.onNotifySuccess();
                } else {
                    notify.onNotifyFailure(new BleException(status, "descriptor write failure"));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            onMain(g, () -> {
                BleNotifyCallback notify = notifies.get(characteristic.getUuid());
                if (notify != null) {
                    notify.onCharacteristicChanged(value);
                }
            });
        }
    }
}
