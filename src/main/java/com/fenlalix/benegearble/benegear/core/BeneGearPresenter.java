/*
 * Drives BeneGear devices over BLE through the BleManager singleton: it connects on demand, reads
 * standard Device Information characteristics, streams EEG waveform notifications, writes EEG
 * threshold mode commands and hands hard-disk downloads to HardDiskDownloader. Most public methods
 * follow one shape. They check or open the connection, then chain asynchronous GATT write, read or
 * notify calls, each started from the previous step's callback, so callback order alone sequences
 * the steps. Results and failures go to a caller-supplied listener, and many paths request a
 * disconnect afterwards when an auto-disconnect flag is set. The state kept across calls is the
 * debug flag and a per-MAC map of streaming listeners.
 */
package com.fenlalix.benegearble.benegear.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.fenlalix.benegearble.BeneGearBle;
import com.fenlalix.benegearble.BleManager;
import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.bean.DeviceInfo;
import com.fenlalix.benegearble.benegear.bean.EEGThresholdValue;
import com.fenlalix.benegearble.benegear.bean.Instruction;
import com.fenlalix.benegearble.benegear.bean.WaveformParam;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusDevice;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusHardDiskData;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGHardDiskData;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGModeDataPool;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVDevice;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVHardDiskData;
import com.fenlalix.benegearble.benegear.bean.temp.TempDevice;
import com.fenlalix.benegearble.benegear.bean.temp.Temperature;
import com.fenlalix.benegearble.benegear.listener.OnDownloadHardDiskDataListener;
import com.fenlalix.benegearble.benegear.listener.OnGetDeviceInfoListener;
import com.fenlalix.benegearble.benegear.listener.OnQueryEEGThresholdListener;
import com.fenlalix.benegearble.benegear.listener.OnReadMemoryDataListener;
import com.fenlalix.benegearble.benegear.listener.OnReviseModeListener;
import com.fenlalix.benegearble.benegear.listener.OnSerialNumberListener;
import com.fenlalix.benegearble.benegear.utils.DateUtils;
import com.fenlalix.benegearble.benegear.utils.WaveParamUtils;
import com.fenlalix.benegearble.callback.BleGattCallback;
import com.fenlalix.benegearble.callback.BleNotifyCallback;
import com.fenlalix.benegearble.callback.BleReadCallback;
import com.fenlalix.benegearble.callback.BleWriteCallback;
import com.fenlalix.benegearble.data.BleDevice;
import com.fenlalix.benegearble.exception.BleException;
import com.fenlalix.benegearble.utils.BleLog;
import com.fenlalix.benegearble.utils.VersionConvertUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances hold no connection of their own. Each call looks up or opens the link through
 * BleManager, keyed by the BleDevice or its MAC, so nothing here ties a presenter to a single
 * device.
 */
public class BeneGearPresenter {
    /**
     * Taken from BleManager.getInstance() when the presenter is built. Several methods call
     * getInstance() directly instead, and both are used for connect, read, write and disconnect.
     */
    private BleManager managerControl = BleManager.getInstance();
    /**
     * Service that holds both the parameter characteristic below and the waveform notify
     * characteristic used in readEEG. The mode and threshold methods use the same UUID as a
     * lowercase local string.
     */
    public static final String eegServiceUuid = "197A1820-13CE-11E5-A56D-0002A5D5C51B";
    /**
     * Read once by readEEG. The first two bytes of its value carry the bit fields that configure
     * waveform parsing.
     */
    public static final String eegCharacteristicUuid = "197A2AA3-13CE-11E5-A56D-0002A5D5C51B";
    /**
     * When true, showReadError passes the detailed failure text, including the BleException
     * description, to the listener. When false, which is the default, a fixed generic message is
     * sent instead.
     */
    private boolean debug = false;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Holds one streaming listener per device MAC. readDeviceMemory fills it,
     * getReadMemoryDataListener reads it, and a second readDeviceMemory for the same MAC replaces
     * the earlier entry. Entries leave the map only through removeReadMemoryDataListener, not on
     * errors or disconnects.
     */
    private Map<String, OnReadMemoryDataListener> readMemoryDataListenerMap = new HashMap<>();

    /***
     * 读取设备序列号，不用关心设备是否已连接
     *
     * @param baseDevice          设备
     * @param isAutoDisConnect    是否自动断开连接
     * @param listener
     */
    public void getSerialNumber(final BaseDevice baseDevice, final boolean isAutoDisConnect, final OnSerialNumberListener listener) {

        // When the link is already up, onStart and onConnected fire back to back and the read runs
        // on the existing BluetoothGatt. No disconnect callback is registered on this path, so
        // listener.onDisConnected is reported only when this method opened the connection itself.
        if (BleManager.getInstance().isConnected(baseDevice.getBleDevice())) {
            listener.onStart();
            listener.onConnected();
            BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(baseDevice.getBleDevice());
            readSerialNumber(gatt, baseDevice.getBleDevice(), isAutoDisConnect, listener);
        } else {
            // Otherwise a connect is opened and each connection event is forwarded to the
            // listener. onConnected is always called before the serial read begins.
            managerControl.connect(baseDevice.getBleDevice(), new BleGattCallback() {
                @Override
                public void onStartConnect() {
                    listener.onStart();
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {

                    // A failed connect reports a fixed message; the BleException detail is not
                    // passed on.
                    listener.onError("connect fail ,please try again");
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    listener.onConnected();
                    // The read uses the GATT handed to onConnectSuccess, and the service walk in
                    // readSerialNumber depends on that GATT's discovered service list.
                    readSerialNumber(gatt, baseDevice.getBleDevice(), isAutoDisConnect, listener);
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    listener.onDisConnected(isActiveDisConnected);
                }
            });
        }
    }

    //读取序列号
    private void readSerialNumber(BluetoothGatt gatt, final BleDevice device, final boolean isAutoDisConnect, final OnSerialNumberListener listener) {
        // Walks every discovered service and acts on any whose UUID string contains "180a", the
        // short id of the standard Device Information service. If no service matches, the loop
        // ends without calling onSuccess or onError.
        List<BluetoothGattService> serviceList = gatt.getServices();
        for (BluetoothGattService service : serviceList) {
            //device information
            String gattService = service.getUuid().toString();
            if (gattService.contains("180a")) {
                List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                // Fewer than five characteristics reports an error, and disconnects when
                // isAutoDisConnect is set. Position 2 is taken as the serial number.
                if (characteristicList.size() < 5) {
                    listener.onError("get Serial Number error,please try again");
                    if (isAutoDisConnect) {
                        managerControl.disconnect(device);
                    }
                    return;
                }
                //序列号
                String serialCharacteristic = characteristicList.get(2).getUuid().toString();
                // Cleanup happens inside the read callback, so with isAutoDisConnect the
                // disconnect is requested only after the outcome has been reported.
                managerControl.read(device, gattService, serialCharacteristic, new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        // Bytes are decoded with the platform default charset. The HRV download
                        // methods below turn this string into a version id.
                        String s = new String(data);
                        listener.onSuccess(s);
                        // With isAutoDisConnect set, the link is dropped after the read,
                        // whether it succeeds or fails.
                        if (isAutoDisConnect) {
                            managerControl.disconnect(device);
                        }
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        listener.onError("read failture");
                        if (isAutoDisConnect) {
                            managerControl.disconnect(device);
                        }
                    }
                });
            }
        }
    }

    /***
     * 获取设备信息
     *
     * @param bleDevice
     * @param onGetDeviceInfoListener
     */
    public void getDeviceInfo(final BleDevice bleDevice, final OnGetDeviceInfoListener onGetDeviceInfoListener) {
        // Name and MAC are filled from the BleDevice up front. The other five fields are added one
        // by one as each characteristic read succeeds.
        final DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceName(bleDevice.getName());
        deviceInfo.setMacAddress(bleDevice.getMac());
        // The listener may be null. Every call to it in this method is guarded, and the connect
        // and reads still run without one.
        if (onGetDeviceInfoListener != null)
            onGetDeviceInfoListener.onStart();
        // Always starts a fresh connect by MAC string, with no check for an existing connection.
        // onStart has already been reported before the attempt begins.
        managerControl.connect(bleDevice.getMac(), new BleGattCallback() {
            @Override
            public void onStartConnect() {
                BleLog.d("getDeviceInfo----onStartConnect:" + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                BleLog.d("getDeviceInfo----onConnectFail:" + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));
                if (onGetDeviceInfoListener != null)
                    onGetDeviceInfoListener.onError("connect fail ,please try again");
            }

            @Override
            public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {
                BleLog.d("getDeviceInfo----onConnectSuccess:" + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));
                // Same "180a" service walk as readSerialNumber. Once a matching service has five
                // or more characteristics, the five reads below are chained off it.
                List<BluetoothGattService> serviceList = gatt.getServices();
                for (BluetoothGattService service : serviceList) {
                    //device information
                    String gattService = service.getUuid().toString();
                    // Same Device Information lookup as readSerialNumber. Positions 0–4 are taken
                    // as manufacturer, model, serial, hardware and firmware. Fewer than five
                    // characteristics reports an error and disconnects.
                    if (gattService.contains("180a")) {
                        List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                        if (characteristicList.size() < 5) {
                            if (onGetDeviceInfoListener != null)
                                onGetDeviceInfoListener.onError("get Device Information error,please try again");
                            BleManager.getInstance().disconnect(bleDevice);
                            return;
                        }
                        //制造商名称
                        String manufacturerCharacteristic = characteristicList.get(0).getUuid().toString();
                        //模型ID
                        String modelCharacteristic = characteristicList.get(1).getUuid().toString();
                        //序列号
                        String serialCharacteristic = characteristicList.get(2).getUuid().toString();
                        //硬件版本
                        String hardwareCharacteristic = characteristicList.get(3).getUuid().toString();
                        //固件版本
                        final String firmwareCharacteristic = characteristicList.get(4).getUuid().toString();
                        // The reads run in a fixed sequence: manufacturer, model, serial,
                        // hardware, firmware. Each read starts only inside the previous read's
                        // onSuccess, so only one GATT read is outstanding at a time. The
                        // DeviceInfo is complete only when the firmware read returns.
                        readCharacterForDeviceInfo(gattService, manufacturerCharacteristic, bleDevice, new OnDeviceInfoItemListener() {
                            @Override
                            public void onSuccess(DeviceInfoType type, String data) {
                                BleLog.d("getDeviceInfo----制造商名称:" + data + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));
                                // Each success stores its field before starting the next read, so
                                // a later failure leaves earlier fields set on an object the
                                // listener never receives.
                                deviceInfo.setManufacturerName(data);
                                readCharacterForDeviceInfo(gattService, modelCharacteristic, bleDevice, new OnDeviceInfoItemListener() {
                                    @Override
                                    public void onSuccess(DeviceInfoType type, String data) {
                                        BleLog.d("getDeviceInfo----模型ID:" + data + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));
                                        deviceInfo.setModelID(data);
                                        readCharacterForDeviceInfo(gattService, serialCharacteristic, bleDevice, new OnDeviceInfoItemListener() {
                                            @Override
                                            public void onSuccess(DeviceInfoType type, String data) {
                                                BleLog.d("getDeviceInfo----序号ID:" + data + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));
                                                deviceInfo.setSerialID(data);
                                                readCharacterForDeviceInfo(gattService, hardwareCharacteristic, bleDevice, new OnDeviceInfoItemListener() {
                                                    @Override
                                                    public void onSuccess(DeviceInfoType type, String data) {
                                                        BleLog.d("getDeviceInfo----硬件版本:" + data + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));
                                                        deviceInfo.setHardwareVersion(data);
                                                        readCharacterForDeviceInfo(gattService, firmwareCharacteristic, bleDevice, new OnDeviceInfoItemListener() {
                                                            @Override
                                                            public void onSuccess(DeviceInfoType type, String data) {
                                                                BleLog.d("getDeviceInfo----固件版本:" + data + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));
                                                                deviceInfo.setFirmwareVersion(data);
                                                                // onSuccess delivers the completed DeviceInfo before
                                                                // the disconnect is requested. A successful run
                                                                // always ends with that disconnect.
                                                                if (onGetDeviceInfoListener != null)
                                                                    onGetDeviceInfoListener.onSuccess(deviceInfo);
                                                                BleLog.d("getDeviceInfo----读取完毕:" + data + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));
                                                                BleManager.getInstance().disconnect(bleDevice);
                                                            }

                                                            @Override
                                                            public void onError(DeviceInfoType type, String msg) {
                                                                // A failing step ends the chain. No further reads
                                                                // start, the listener gets an error naming the field
                                                                // that failed, and the device is disconnected. The
                                                                // four earlier steps handle failure the same way
                                                                // with their own messages.
                                                                if (onGetDeviceInfoListener != null)
                                                                    onGetDeviceInfoListener.onError("get Firmware Version error,please try again");
                                                                BleLog.d("getDeviceInfo----读取固件失败:" + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));
                                                                BleManager.getInstance().disconnect(bleDevice);
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onError(DeviceInfoType type, String msg) {
                                                        if (onGetDeviceInfoListener != null)
                                                            onGetDeviceInfoListener.onError("get Hardware Version error,please try again");
                                                        BleLog.d("getDeviceInfo----读取硬件失败:" + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));
                                                        BleManager.getInstance().disconnect(bleDevice);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(DeviceInfoType type, String msg) {
                                                if (onGetDeviceInfoListener != null)
                                                    onGetDeviceInfoListener.onError("get Serial Number error,please try again");
                                                BleLog.d("getDeviceInfo----读取序号ID失败:" + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));
                                                BleManager.getInstance().disconnect(bleDevice);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(DeviceInfoType type, String msg) {
                                        if (onGetDeviceInfoListener != null)
                                            onGetDeviceInfoListener.onError("get Model Number error,please try again");
                                        BleLog.d("getDeviceInfo----读取型号失败:" + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));
                                        BleManager.getInstance().disconnect(bleDevice);
                                    }
                                });
                            }

                            @Override
                            public void onError(DeviceInfoType type, String msg) {
                                if (onGetDeviceInfoListener != null)
                                    onGetDeviceInfoListener.onError("get Manufacturer Name error,please try again");
                                BleLog.d("getDeviceInfo----读取制造商失败:" + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));
                                BleManager.getInstance().disconnect(bleDevice);
                            }
                        });
                    }
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // Disconnects during this flow are only logged; the listener gets no call for
                // them.
                BleLog.d("getDeviceInfo----onDisConnected:" + DateUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss"));

            }
        });
    }

    //读取设备基本信息
    private void readCharacterForDeviceInfo(String serviceUuid, String characterUuid, BleDevice bleDevice,
                                            final OnDeviceInfoItemListener listener) {
        // Maps the characteristic UUID to a DeviceInfoType by its standard short id: 2a29
        // manufacturer name, 2a24 model number, 2a25 serial number, 2a27 hardware revision, 2a26
        // firmware revision. A UUID that matches none leaves the type null, and the read still
        // runs.
        DeviceInfoType type = null;
        if (characterUuid.contains("2a29")) {
            type = DeviceInfoType.Manufacturer;
        } else if (characterUuid.contains("2a24")) {
            type = DeviceInfoType.Model;
        } else if (characterUuid.contains("2a25")) {
            type = DeviceInfoType.Serial;
        } else if (characterUuid.contains("2a27")) {
            type = DeviceInfoType.Hardware;
        } else if (characterUuid.contains("2a26")) {
            type = DeviceInfoType.Firmware;
        }
        // Copied into a final local so the anonymous callback can capture it. The type is settled
        // before the read starts and goes back with both success and failure.
        final DeviceInfoType temp = type;
        managerControl.read(bleDevice, serviceUuid, characterUuid,
                new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        // Bytes are decoded with the platform default charset, the same way as the
                        // serial read.
                        listener.onSuccess(temp, new String(data));
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        listener.onError(temp, "read failture");
                    }
                });
    }

    /**
     * Labels which Device Information field a read result belongs to.
     */
    enum DeviceInfoType {
        Manufacturer,
        Model,
        Serial,
        Hardware,
        Firmware
    }

    //读取基本信息的事件回调
    interface OnDeviceInfoItemListener {
        /***
         * 读取成功
         *
         * @param type 类型
         * @param data 数据
         */
        void onSuccess(DeviceInfoType type, String data);

        /***
         * 读取错误
         *
         * @param type 类型
         * @param msg  信息
         */
        void onError(DeviceInfoType type, String msg);
    }

    //==============================实时数据=======================
    //读取脑电信息
    public void readDeviceMemory(final BaseDevice baseDevice, final OnReadMemoryDataListener listener) {
        // onStart fires before any connection work. The listener is stored under the MAC before
        // reading begins, so getReadMemoryDataListener can reach it while data streams.
        listener.onStart();
        readMemoryDataListenerMap.put(baseDevice.getMac(), listener);
        boolean isConnect = BleManager.getInstance().isConnected(baseDevice.getMac());
        // An existing connection gets onResume and goes straight to readEEG. Otherwise the link is
        // opened first, and readEEG runs once onConnectSuccess arrives.
        if (isConnect) {
            listener.onResume();
            readEEG(baseDevice, listener);
        } else {
            BleManager.getInstance().connect(baseDevice.getBleDevice(), new BleGattCallback() {
                @Override
                public void onStartConnect() {
                    BleLog.d("EEG->onStartConnect");
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    BleLog.d("EEG->onConnectFail");
                    // A failed connect goes through showReadError, which also requests a
                    // disconnect.
                    showReadError(baseDevice, "connect fail ", listener);
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    BleLog.d("EEG->onConnectSuccess");
                    readEEG(baseDevice, listener);
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    // On the path that opened the connection, disconnects reach the listener as
                    // onStop with the isActiveDisConnected flag as given.
                    listener.onStop(isActiveDisConnected);
                    BleLog.d("EEG->onDisConnected");
                }
            });
        }
    }

    private void readEEG(final BaseDevice baseDevice, final OnReadMemoryDataListener listener) {
        // Reads the parameter characteristic once and derives the waveform parameters from its
        // first two bytes. It then subscribes to the waveform characteristic and feeds every
        // notification to one MemoryDataParser. The value read must hold at least two bytes.
        BleManager.getInstance().read(baseDevice.getBleDevice(), eegServiceUuid, eegCharacteristicUuid, new BleReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                BleLog.d("EEG->onReadSuccess");
                // Byte 0 is widened to an unsigned 0–255 value, written in binary and left-padded
                // to eight digits. The high four bits select DR and the low four select G.
                // Example: 0xA3 reads as -93, becomes 163, binary 10100011, giving drBits 1010 and
                // gBits 0011. The byte value 5 gives 101, padded to 00000101, so drBits 0000 and
                // gBits 0101.
                int b0 = data[0];
                StringBuilder sb0 = new StringBuilder();
                if (b0 < 0) b0 += 256;
                sb0.append(Integer.toBinaryString(b0));
                int temp = sb0.length();
                // Padding is needed because toBinaryString drops leading zeros. Without it,
                // substring(0, 4) would take the wrong bits for any value below 128.
                for (int i = temp; i < 8; i++) {
                    sb0.insert(0, "0");
                }
                String bits0 = sb0.toString();
                String drBits = bits0.substring(0, 4);
                String gBits = bits0.substring(4);
                // 采样率
                final int DR = WaveParamUtils.getDR(drBits);
                final int G = WaveParamUtils.getG(gBits);

                // Byte 1 gets the same unsigned, zero-padded treatment, but only its high four
                // bits are used. Both the batch count and NB are derived from those same four
                // bits. Example: -16 becomes 240, binary 11110000, so countBits is 1111.
                final int b1 = data[1];
                StringBuilder sb1 = new StringBuilder();
                if (b1 < 0) sb1.append(Integer.toBinaryString(b1 + 256));
                else sb1.append(Integer.toBinaryString(b1));
                temp = sb1.length();
                for (int i = temp; i < 8; i++) {
                    sb1.insert(0, "0");
                }
                String countBits = sb1.toString().substring(0, 4);
                final int batchMemoryDataCount = WaveParamUtils.getBatchMemoryDataCount(countBits);
                final int NB = WaveParamUtils.getNB(countBits);
                // Carries DR, G and NB to the listener once notifications are enabled. The batch
                // count goes only to the parser.
                final WaveformParam param = new WaveformParam();
                param.setDR(DR);
                param.setG(G);
                param.setNB(NB);
                // The waveform notify characteristic sits in the same service as the parameter
                // characteristic read above.
                final String waveDataUuid = "197A2AA1-13CE-11E5-A56D-0002A5D5C51B";

                // One parser instance is created per subscription and shared by every notification
                // on it. It receives the batch count and NB, with NB given for two of its
                // arguments.
                final MemoryDataParser parser = new MemoryDataParser(baseDevice, batchMemoryDataCount, NB, NB);
                BleManager.getInstance().notify(baseDevice.getBleDevice(), eegServiceUuid, waveDataUuid,
                        new BleNotifyCallback() {
                            @Override
                            public void onNotifySuccess() {
                                BleLog.d("EEG->onNotifySuccess");
                                // Success is reported when notifications are enabled, before any
                                // waveform data arrives.
                                listener.onSuccess(param);
                            }

                            @Override
                            public void onNotifyFailure(BleException exception) {
                                BleLog.d("EEG->onNotifyFailure");
                                // A failed subscription ends the stream through showReadError,
                                // which also requests a disconnect.
                                showReadError(baseDevice, "Notify fail" + exception.getDescription(), listener);
                            }

                            // Each notification packet is handed to the same parser in arrival
                            // order, along with the listener it reports to.
                            @Override
                            public void onCharacteristicChanged(byte[] data) {
                                //处理解析数据的逻辑
                                parser.parse(data, listener);
                            }
                        });
            }

            @Override
            public void onReadFailure(BleException exception) {
                BleLog.d("EEG->onReadFailure");
                BleLog.d("EEG->read fail" + exception.toString());
                // A failed parameter read ends the attempt through showReadError. With debug off,
                // the exception description is replaced by the generic message.
                showReadError(baseDevice, "read失败" + exception.getDescription(), listener);
            }
        });
    }

    /**
     * Every EEG streaming failure funnels here. onError fires before the disconnect is requested,
     * and the device's entry in the listener map is left in place.
     */
    private void showReadError(BaseDevice baseDevice, String msg, OnReadMemoryDataListener listener) {
        if (debug) {
            listener.onError(msg);
        } else {
            listener.onError("read fail,please try again");
        }
        managerControl.disconnect(baseDevice.getBleDevice());
    }

    /**
     * Removes the listener stored for the MAC; an unknown MAC changes nothing.
     */
    public void removeReadMemoryDataListener(String mac) {
        if (readMemoryDataListenerMap.containsKey(mac)) {
            readMemoryDataListenerMap.remove(mac);
        }
    }

    /**
     * Returns null when no listener is stored for the MAC.
     */
    public OnReadMemoryDataListener getReadMemoryDataListener(String mac) {
        return readMemoryDataListenerMap.get(mac);
    }


    /***
     * 下载硬盘数据
     *
     * @param tempDevice
     * @param instruction
     * @param onDownloadHardDiskDataListener
     */
    public void downloadTempHardDiskData(TempDevice tempDevice, Instruction instruction, int downDay, OnDownloadHardDiskDataListener<List<Temperature>> onDownloadHardDiskDataListener) {
        // A validation failure calls onError and returns before onStart. The caller sees either an
        // error alone, or onStart followed by whatever the downloader reports.
        if (tempDevice == null) {
            onDownloadHardDiskDataListener.onError("TempDevice can't be null");
            return;
        }
        if (instruction == null) {
            onDownloadHardDiskDataListener.onError("instruction can't be null");
            return;
        }

        // A temperature device accepts only TEMP or GW.
        if (instruction != Instruction.TEMP && instruction != Instruction.GW) {
            onDownloadHardDiskDataListener.onError("TempDevice without this instruction name of" + instruction.getDataName());
            return;
        }
        onDownloadHardDiskDataListener.onStart();
        // The single instruction is wrapped in a one-element array. Auto-disconnect is always true
        // for temperature downloads.
        HardDiskDownloader hardDiskDownloader = new HardDiskDownloader(tempDevice.getBleDevice(), BenegearDeviceType.TEMP, new Instruction[]{instruction}, downDay, true, onDownloadHardDiskDataListener);
        hardDiskDownloader.download();
    }

    /***
     * 脑电五呼硬盘数据
     *
     * @param eegDevice
     * @param instruction
     * @param onDownloadHardDiskDataListener
     */
    public void downloadEEGHardDiskData(EEGDevice eegDevice, Instruction instruction, long downloadDay, boolean isAutoDisconnect, OnDownloadHardDiskDataListener<EEGHardDiskData> onDownloadHardDiskDataListener) {
        if (eegDevice == null) {
            onDownloadHardDiskDataListener.onError("EEGDevice can't be null");
            return;
        }
        if (instruction == null) {
            onDownloadHardDiskDataListener.onError("instruction can't be null");
            return;
        }

        // An EEG device accepts only EEG or GW. isAutoDisconnect goes to the downloader unchanged.
        if (instruction != Instruction.EEG && instruction != Instruction.GW) {
            onDownloadHardDiskDataListener.onError("EEGDevice without this instruction name of" + instruction.getDataName());
            return;
        }
        onDownloadHardDiskDataListener.onStart();
        HardDiskDownloader hardDiskDownloader = new HardDiskDownloader(eegDevice.getBleDevice(),
                BenegearDeviceType.EEG, new Instruction[]{instruction}, downloadDay, isAutoDisconnect, onDownloadHardDiskDataListener);
        hardDiskDownloader.download();
    }

    /***
     * ecgPlus
     *
     * @param ecgPlusDevice
     * @param instructions
     * @param onDownloadHardDiskDataListener
     */
    public void downloadECGPlusHardDiskData(ECGPlusDevice ecgPlusDevice, Instruction[] instructions, long downloadTimes, boolean isAutoDisConnect, final OnDownloadHardDiskDataListener<ECGPlusHardDiskData> onDownloadHardDiskDataListener) {
        if (ecgPlusDevice == null) {
            onDownloadHardDiskDataListener.onError("ECGPlusDevice can't be null");
            return;
        }

        // A null or empty array is rejected. Every entry must be HATE, NOR_WAREFORM,
        // UN_NOR_WAREFORM, DENSITY, STEP or GW. The first entry outside that set stops validation
        // and reports its name, so nothing is sent.
        if (instructions == null || instructions.length == 0) {
            onDownloadHardDiskDataListener.onError("instructions can't be null or length can't be zero");
            return;
        }
        for (Instruction ins : instructions) {
            if (ins != Instruction.HATE && ins != Instruction.NOR_WAREFORM
                    && ins != Instruction.UN_NOR_WAREFORM && ins != Instruction.DENSITY
                    && ins != Instruction.STEP && ins != Instruction.GW) {
                onDownloadHardDiskDataListener.onError("ECGPlusDevice without this instruction name of" + ins.getDataName());
                return;
            }
        }
        onDownloadHardDiskDataListener.onStart();
        // The caller's array goes to the downloader as given, with no translation of codes, unlike
        // the HRV paths below.
        HardDiskDownloader hardDiskDownloader = new HardDiskDownloader(ecgPlusDevice.getBleDevice(), BenegearDeviceType.ECGPlus, instructions, downloadTimes, isAutoDisConnect, onDownloadHardDiskDataListener);
        hardDiskDownloader.download();
    }

    /***
     * 下载新Hrv数据
     *
     * @param hrvDevice
     * @param downloadTimeSum
     * @param onDownloadHardDiskDataListener
     * @param instructions
     */
    @Deprecated
    public void downloadNewHRVHardDiskData(HRVDevice hrvDevice, int downloadTimeSum, final OnDownloadHardDiskDataListener<HRVHardDiskData> onDownloadHardDiskDataListener, final Instruction[] instructions) {
        if (hrvDevice == null) {
            onDownloadHardDiskDataListener.onError("HRVDevice can't be null");
            return;
        }

        if (instructions == null || instructions.length == 0) {
            onDownloadHardDiskDataListener.onError("instructions can't be null or length can't be zero");
            return;
        }
        // Accepts the HRV-specific codes HRV_HATE, HRV_HATE_VARIATION and HRV_ALL as well as the
        // generic ones, and passes all of them on unchanged.
        for (Instruction ins : instructions) {
            if (ins != Instruction.HRV_HATE && ins != Instruction.HRV_HATE_VARIATION && ins != Instruction.HRV_ALL &&
                    ins != Instruction.HATE && ins != Instruction.NOR_WAREFORM
                    && ins != Instruction.UN_NOR_WAREFORM && ins != Instruction.DENSITY
                    && ins != Instruction.STEP && ins != Instruction.HATE_VARIATION) {
                onDownloadHardDiskDataListener.onError("HRVDevice without this instruction name of" + ins.getDataName());
                return;
            }
        }
        BleLog.d("downloadNewHRVHardDiskData=>完成参数判断");
        // The serial number is read first with auto-disconnect off, so the link stays open for the
        // download that follows. The download listener's onStart is fired from the serial
        // listener's onStart, only after validation has passed.
        getSerialNumber(hrvDevice, false, new OnSerialNumberListener() {
            @Override
            public void onStart() {
                onDownloadHardDiskDataListener.onStart();
                BleLog.d("downloadNewHRVHardDiskData=>开始获取设备版本");
            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onSuccess(String serialNum) {
                BleLog.d("downloadNewHRVHardDiskData=>获取设备版本成功:" + serialNum);
                // VersionConvertUtil turns the serial text into a version id. A negative id stops
                // the flow with "serial number is error". Otherwise the downloader is built, given
                // the id and started, with auto-disconnect fixed to true in this method.
                int version = VersionConvertUtil.getVersionId(serialNum);
                if (version >= 0) {
                    HardDiskDownloader hardDiskDownloader = new HardDiskDownloader(hrvDevice.getBleDevice(), BenegearDeviceType.HRV, instructions, downloadTimeSum, true, onDownloadHardDiskDataListener);
                    hardDiskDownloader.setVersionId(version);
                    hardDiskDownloader.download();
                } else {
                    onDownloadHardDiskDataListener.onError("serial number is error");
                }
            }

            @Override
            public void onError(String msg) {
                // Errors from the serial step, such as a failed connect or a failed read, reach
                // the download listener with the serial step's message text.
                onDownloadHardDiskDataListener.onError(msg);
                BleLog.d("downloadNewHRVHardDiskData=>获取设备版本失败");
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected) {
                // Disconnects reported by the serial step are forwarded to the download listener.
                // That happens only when getSerialNumber opened the connection itself.
                onDownloadHardDiskDataListener.onDisConnected(isActiveDisConnected);
                BleLog.d("downloadNewHRVHardDiskData=>断开连接,isActiveDisConnected=" + isActiveDisConnected);
            }
        });
    }

    /***
     * 下载新Hrv
     * 数据
     * @param hrvDevice
     * @param onDownloadHardDiskDataListener
     * @param downloadTimeSum
     */
    @Deprecated
    public void syncHardDiskData(HRVDevice hrvDevice, final Instruction[] instructions, long downloadTimeSum,  boolean isAutoDisconnect, final OnDownloadHardDiskDataListener<HRVHardDiskData> onDownloadHardDiskDataListener) {
        if (hrvDevice == null) {
            onDownloadHardDiskDataListener.onError("HRVDevice can't be null");
            return;
        }
        if (instructions == null || instructions.length == 0) {
            onDownloadHardDiskDataListener.onError("instructions can't be null or length can't be zero");
            return;
        }
        for (Instruction ins : instructions) {
            // This method accepts only HRV_HATE, HRV_HATE_VARIATION and UN_NOR_WAREFORM.
            if (ins != Instruction.HRV_HATE && ins != Instruction.HRV_HATE_VARIATION && ins != Instruction.UN_NOR_WAREFORM) {
                onDownloadHardDiskDataListener.onError("HRVDevice without this instruction name of" + ins.getDataName());
                return;
            }
        }
        BleLog.d("syncHardDiskData=>完成参数判断");
        // Same serial-then-download sequence as downloadNewHRVHardDiskData, except that
        // auto-disconnect for the download comes from the caller.
        getSerialNumber(hrvDevice, false, new OnSerialNumberListener() {
            @Override
            public void onStart() {
                onDownloadHardDiskDataListener.onStart();
                BleLog.d("syncHardDiskData=>开始获取设备版本");
            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onSuccess(String serialNum) {
                BleLog.d("syncHardDiskData=>获取设备版本成功:" + serialNum);
                int version = VersionConvertUtil.getVersionId(serialNum);
                if (version >= 0) {
                    HardDiskDownloader hardDiskDownloader = new HardDiskDownloader(hrvDevice.getBleDevice(), BenegearDeviceType.HRV, instructions, downloadTimeSum, isAutoDisconnect, onDownloadHardDiskDataListener);
                    hardDiskDownloader.setVersionId(version);
                    hardDiskDownloader.download();
                } else {
                    onDownloadHardDiskDataListener.onError("serial number is error");
                }
            }

            @Override
            public void onError(String msg) {
                onDownloadHardDiskDataListener.onError(msg);
                BleLog.d("syncHardDiskData=>获取设备版本失败");
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected) {
                onDownloadHardDiskDataListener.onDisConnected(isActiveDisConnected);
                BleLog.d("syncHardDiskData=>断开连接,isActiveDisConnected=" + isActiveDisConnected);
            }
        });
    }


    /**
     * Takes the generic instruction codes and translates them to their HRV forms, but only after
     * the serial number yields a valid version.
     */
    public void downloadHRVHardDiskData(HRVDevice hrvDeicve, final Instruction[] instructions, long downloadTimeSum, boolean isAutoDisconnect, final OnDownloadHardDiskDataListener<HRVHardDiskData> onDownloadHardDiskDataListener) {
        if (hrvDeicve == null) {
            onDownloadHardDiskDataListener.onError("HRVDevice can't be null");
            return;
        }

        if (instructions == null || instructions.length == 0) {
            onDownloadHardDiskDataListener.onError("instructions can't be null or length can't be zero");
            return;
        }
        for (Instruction ins : instructions) {
            // Accepts HATE, NOR_WAREFORM, UN_NOR_WAREFORM, DENSITY, STEP and HATE_VARIATION.
            // HRV-specific codes are rejected at this stage; the translation below is what
            // produces them.
            if (ins != Instruction.HATE && ins != Instruction.NOR_WAREFORM
                    && ins != Instruction.UN_NOR_WAREFORM && ins != Instruction.DENSITY
                    && ins != Instruction.STEP && ins != Instruction.HATE_VARIATION) {
                onDownloadHardDiskDataListener.onError("HRVDevice without this instruction name of" + ins.getDataName());
                return;
            }
        }
        // Log lines on this path carry the downloadNewHRVHardDiskData tag, so logs from the two
        // methods read alike.
        BleLog.d("downloadNewHRVHardDiskData=>完成参数判断");
        getSerialNumber(hrvDeicve, false, new OnSerialNumberListener() {
            @Override
            public void onStart() {
                onDownloadHardDiskDataListener.onStart();
                BleLog.d("downloadNewHRVHardDiskData=>开始获取设备版本");
            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onSuccess(String serialNum) {
                BleLog.d("downloadNewHRVHardDiskData=>获取设备版本成功:" + serialNum);
                int version = VersionConvertUtil.getVersionId(serialNum);
                if (version >= 0) {
                    // Builds a new array, leaving the caller's array unmodified. HATE becomes
                    // HRV_HATE and HATE_VARIATION becomes HRV_HATE_VARIATION; every other code is
                    // copied at the same position. Example: {HATE, STEP, HATE_VARIATION} becomes
                    // {HRV_HATE, STEP, HRV_HATE_VARIATION}.
                    Instruction[] newInstructions = new Instruction[instructions.length];
                    for (int i = 0; i < instructions.length; i++) {
                        Instruction instruction = instructions[i];
                        switch (instruction) {
                            case HATE:
                                newInstructions[i] = Instruction.HRV_HATE;
                                break;
                            case HATE_VARIATION:
                                newInstructions[i] = Instruction.HRV_HATE_VARIATION;
                                break;
                            default:
                                newInstructions[i] = instructions[i];
                                break;
                        }
                    }
                    // The downloader gets the translated array and the caller's auto-disconnect
                    // flag. The version id is set before download() is called.
                    HardDiskDownloader hardDiskDownloader = new HardDiskDownloader(hrvDeicve.getBleDevice(), BenegearDeviceType.HRV, newInstructions, downloadTimeSum, isAutoDisconnect, onDownloadHardDiskDataListener);
                    hardDiskDownloader.setVersionId(version);
                    hardDiskDownloader.download();
                } else {
                    onDownloadHardDiskDataListener.onError("serial number is error");
                }
            }

            @Override
            public void onError(String msg) {
                onDownloadHardDiskDataListener.onError(msg);
                BleLog.d("downloadNewHRVHardDiskData=>获取设备版本失败");
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected) {
                onDownloadHardDiskDataListener.onDisConnected(isActiveDisConnected);
                BleLog.d("downloadNewHRVHardDiskData=>断开连接,isActiveDisConnected=" + isActiveDisConnected);
            }
        });
    }

    /***
     * 修改模式
     *
     * @param isActiveDisconnect 完成后是否自动断开连接
     * @param listener           重调结果回调事件
     */
    public void reviseMode(final EEGDevice eegDevice, final int focusLevel, final int controlLevel,
                           final int controlPowerLevel,
                           final boolean isActiveDisconnect, final OnReviseModeListener listener) {
        // A level of -1 means keep the device's current value. If any level is -1, the current
        // values are read back first. Only when all three levels are given is the command built
        // directly.
        if (focusLevel == -1 || controlLevel == -1 || controlPowerLevel == -1) {
            // queryAndRevise needs a live link: it runs at once when connected, and otherwise
            // after onConnectSuccess. A failed connect reports "connect fail".
            if (BeneGearBle.getInstance().isConnected(eegDevice.getMac())) {
                queryAndRevise(eegDevice, focusLevel, controlLevel, controlPowerLevel, isActiveDisconnect, listener);
            } else {
                BleManager.getInstance().connect(eegDevice.getBleDevice(), new BleGattCallback() {
                    @Override
                    public void onStartConnect() {

                    }

                    @Override
                    public void onConnectFail(BleDevice bleDevice, BleException exception) {
                        listener.onError("connect fail");
                    }

                    @Override
                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        queryAndRevise(eegDevice, focusLevel, controlLevel, controlPowerLevel, isActiveDisconnect, listener);
                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                    }
                });
            }
        } else {
            // The command is "*TH" followed by the control, focus and control-power fields, in
            // that order. EEGModeDataPool converts each field from its int level.
            StringBuilder temp = new StringBuilder();
            temp.append("*TH");
            temp.append(EEGModeDataPool.getControlLevel(controlLevel));
            temp.append(EEGModeDataPool.getFocusLevel(focusLevel));
            temp.append(EEGModeDataPool.getControlPowerLevel(controlPowerLevel));
            String tempStr = temp.toString();
            // getBytes uses the platform default charset. No connection check happens in this
            // branch; writeModeData connects if needed.
            byte[] data = tempStr.getBytes();
            writeModeData(eegDevice, data, isActiveDisconnect, listener);
        }
    }

    private void queryAndRevise(final EEGDevice eegDevice, final int focusLevel,
                                final int controlLevel, final int controlPowerLevel,
                                final boolean isActiveDisconnect,
                                final OnReviseModeListener listener) {
        // The same service and characteristic serve the threshold query, the mode write and its
        // read-back.
        String serviceUuid = "197a1820-13ce-11e5-a56d-0002a5d5c51b";
        String characteristicUuid = "197a5aa2-13ce-11e5-a56d-0002a5d5c51b";
        // Writes the *READ_EL# query, then reads the same characteristic for the reply. The read
        // starts only after the write succeeds.
        BleManager.getInstance().write(eegDevice.getBleDevice(), serviceUuid, characteristicUuid, "*READ_EL#".getBytes(), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                BleManager.getInstance().read(eegDevice.getBleDevice(), serviceUuid, characteristicUuid, new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        // The reply is sliced at fixed positions. Characters 0–2 are skipped, 3–4
                        // hold the control field, 5–8 the focus field, and 9 to the end the
                        // control-power field. The reply must be at least nine characters long.
                        String temp = new String(data);
                        StringBuilder sb = new StringBuilder();
                        sb.append("*TH");
                        String focusLevelStr = temp.substring(5, 9);
                        String controlLevelStr = temp.substring(3, 5);
                        String controlPowerLevelStr = temp.substring(9);
                        // A level given as -1 is copied verbatim from the reply, and any other
                        // level is replaced through EEGModeDataPool. The result keeps the control,
                        // focus, power order of the reply, so unchanged fields go back exactly as
                        // read.
                        if (controlLevel != -1) {
                            sb.append(EEGModeDataPool.getControlLevel(controlLevel));
                        } else {
                            sb.append(controlLevelStr);
                        }
                        if (focusLevel != -1) {
                            sb.append(EEGModeDataPool.getFocusLevel(focusLevel));
                        } else {
                            sb.append(focusLevelStr);
                        }
                        if (controlPowerLevel != -1) {
                            sb.append(EEGModeDataPool.getControlPowerLevel(controlPowerLevel));
                        } else {
                            sb.append(controlPowerLevelStr);
                        }
                        String tempStr = sb.toString();
                        // writeModeData checks the connection again before writing.
                        writeModeData(eegDevice, tempStr.getBytes(), isActiveDisconnect, listener);
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        // A failed read, or the failed write below, ends the revise flow with an
                        // error. A disconnect follows only when isActiveDisconnect is set.
                        listener.onError("read fail");
                        if (isActiveDisconnect) {
                            BleManager.getInstance().disconnect(eegDevice.getBleDevice());
                        }
                    }
                });
            }

            @Override
            public void onWriteFailure(BleException exception) {
                listener.onError("write fail");
                if (isActiveDisconnect) {
                    BleManager.getInstance().disconnect(eegDevice.getBleDevice());
                }
            }
        });
    }

    /**
     * Makes sure a connection exists before revise. It writes at once when connected, and
     * otherwise connects and writes on success. A failed connect reports "connect fail" and
     * requests no disconnect.
     */
    private void writeModeData(EEGDevice eegDevice, byte[] data, boolean isActiveDisconnect, OnReviseModeListener listener) {
        if (BeneGearBle.getInstance().isConnected(eegDevice.getMac())) {
            revise(eegDevice, data, isActiveDisconnect, listener);
        } else {
            BleManager.getInstance().connect(eegDevice.getBleDevice(), new BleGattCallback() {
                @Override
                public void onStartConnect() {

                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    listener.onError("connect fail");
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    revise(eegDevice, data, isActiveDisconnect, listener);
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                }
            });
        }
    }

    //开始写
    private void revise(EEGDevice eegDevice, byte[] data, final boolean isActiveDisconnect, final OnReviseModeListener listener) {
        String serviceUuid = "197a1820-13ce-11e5-a56d-0002a5d5c51b";
        final String characteristicUuid = "197a5aa2-13ce-11e5-a56d-0002a5d5c51b";
        // Writes the command, then reads the characteristic back. onSuccess requires only that the
        // read-back succeeds; its bytes are not used.
        BleManager.getInstance().write(eegDevice.getBleDevice(), serviceUuid, characteristicUuid, data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                BleManager.getInstance().read(eegDevice.getBleDevice(), serviceUuid, characteristicUuid, new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        listener.onSuccess();
                        // Cleanup follows the result on every outcome: the listener hears first,
                        // and a disconnect follows only when isActiveDisconnect is set.
                        if (isActiveDisconnect) {
                            BleManager.getInstance().disconnect(eegDevice.getBleDevice());
                        }
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        // A failed read-back is reported with the same "write fail" text as a
                        // failed write.
                        listener.onError("write fail");
                        if (isActiveDisconnect) {
                            BleManager.getInstance().disconnect(eegDevice.getBleDevice());
                        }
                    }
                });
            }

            @Override
            public void onWriteFailure(BleException exception) {
                listener.onError("write fail");
                if (isActiveDisconnect) {
                    BleManager.getInstance().disconnect(eegDevice.getBleDevice());
                }
            }
        });
    }

    /***
     * 查询脑电阈值
     *
     * @param eegDevice
     * @param listener
     */
    public void queryEEGThresholdValue(final EEGDevice eegDevice, final boolean isActiveDisconnect, final OnQueryEEGThresholdListener listener) {
        // Same service and characteristic as the mode write. These locals are captured by the
        // nested callbacks below.
        String serviceUuid = "197a1820-13ce-11e5-a56d-0002a5d5c51b";
        String characteristicUuid = "197a5aa2-13ce-11e5-a56d-0002a5d5c51b";
        // Always opens a connection first, with no check for an existing one. It then writes
        // *READ_EL# and reads the reply, the same exchange queryAndRevise performs.
        BleManager.getInstance().connect(eegDevice.getBleDevice(), new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                listener.onError("connect fail");
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                BleManager.getInstance().write(eegDevice.getBleDevice(), serviceUuid, characteristicUuid, "*READ_EL#".getBytes(), new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        BleManager.getInstance().read(eegDevice.getBleDevice(), serviceUuid, characteristicUuid, new BleReadCallback() {
                            @Override
                            public void onReadSuccess(byte[] data) {
                                // Parses the reply at the same fixed positions as queryAndRevise:
                                // control from 3–4, focus from 5–8, power from 9 onward. The
                                // String overloads of the EEGModeDataPool lookups used for writing
                                // turn each field into an int level. The reply must be at least
                                // nine characters.
                                String temp = new String(data);
                                String focusLevelStr = temp.substring(5, 9);
                                String controlLevelStr = temp.substring(3, 5);
                                String controlPowerLevelStr = temp.substring(9);
                                int focusLevel = EEGModeDataPool.getFocusLevel(focusLevelStr);
                                int controlLevel = EEGModeDataPool.getControlLevel(controlLevelStr);
                                int controlPowerLevel = EEGModeDataPool.getControlPowerLevel(controlPowerLevelStr);
                                EEGThresholdValue eegThresholdValue = new EEGThresholdValue(focusLevel, controlLevel, controlPowerLevel);
                                // The thresholds go to the listener before the optional disconnect
                                // is requested.
                                listener.onSuccess(eegThresholdValue);
                                if (isActiveDisconnect) {
                                    BleManager.getInstance().disconnect(eegDevice.getBleDevice());
                                }

                            }

                            @Override
                            public void onReadFailure(BleException exception) {
                                listener.onError("read fail");
                                if (isActiveDisconnect) {
                                    BleManager.getInstance().disconnect(eegDevice.getBleDevice());
                                }
                            }
                        });
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        listener.onError("write fail");
                        if (isActiveDisconnect) {
                            BleManager.getInstance().disconnect(eegDevice.getBleDevice());
                        }
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // Unlike the mode-revise paths, this method forwards disconnects during the query
                // to the listener.
                listener.onDisConnected(isActiveDisConnected);
            }
        });
    }
}
