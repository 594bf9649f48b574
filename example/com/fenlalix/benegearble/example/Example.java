package com.fenlalix.benegearble.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.os.Looper;

import com.fenlalix.benegearble.BeneGearBle;
import com.fenlalix.benegearble.benegear.bean.Instruction;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusHardDiskData;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusPackage;
import com.fenlalix.benegearble.benegear.bean.ecgplus.Hate;
import com.fenlalix.benegearble.benegear.listener.OnDownloadHardDiskDataListener;
import com.fenlalix.benegearble.benegear.listener.OnScanListener;
import com.fenlalix.benegearble.benegear.utils.DateUtils;
import com.fenlalix.benegearble.sensor.SensorStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The library's short example, run under Robolectric (the Android host here) against the sensor
 * stand-in of stubs/sensor: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Set by the discovery callback on the main Looper and read by runUntil's condition. It stays
     * null until an ECG+ advertisement is decoded.
     */
    private ECGPlusPackage found;
    /**
     * Ends the final wait. It is set by an error or by the disconnect that follows a download.
     */
    private boolean done;

    @Test
    public void scanThenDownload() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Both are set on the shadows before init and scan, so the library sees Bluetooth on and
        // fine location granted.
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // An ECG+ sensor advertising two 128-bit service UUIDs (sent little-endian); the second holds
        // the battery (90 %) in its byte 7 and the heart rate (72) in bytes 9-11. Its one heart-rate
        // file has three samples a minute apart, from 2022-03-07 (seconds since 2000-01-01).
        byte[] advertisement = new byte[36];
        // Each structure has length 17 (the type byte plus 16 UUID bytes) and type 0x07, a 128-bit
        // UUID list. The second structure starts at 18, with its UUID bytes at 20-35.
        advertisement[0] = 17;
        advertisement[1] = 0x07;
        advertisement[18] = 17;
        advertisement[19] = 0x07;
        // The UUID is sent little-endian, so its byte k sits at 20 + 15 - k. That puts 0x5A (90)
        // at 28 and 0x48 (72) at 24, the low byte of the 9-11 field.
        advertisement[20 + 15 - 7] = 0x5A;
        advertisement[20 + 15 - 11] = 0x48;
        long start = 700_000_000L;
        // A small-header file: type 0x80 and one byte a record. Its length is 14, the three
        // samples plus the 11 header bytes after byte 0. The interval is 60 s, the start is
        // little-endian at 8-11 and the samples are at 12-14.
        byte[] file = {0, (byte) 0x80, 1, 14, 0, 0, 60, 0, (byte) start, (byte) (start >> 8), (byte) (start >> 16),
                (byte) (start >> 24), 72, 75, 80, 0, 0, 0, 0, 0};
        new SensorStandIn("ECG+ demo", "00:11:22:33:44:55", advertisement).clock(1000)
                .files(Instruction.HATE.getInstructionName().getBytes(), new byte[][]{file}).start();

        BeneGearBle ble = BeneGearBle.getInstance();
        ble.init(app);
        ble.scan(new OnScanListener() {
            @Override
            public void onScanStarted() {
                System.out.println("scan started");
            }

            @Override
            public void onScanError(String error) {
                System.out.println("scan error: " + error);
            }

            @Override
            public void onScanFinish() {
                System.out.println("scan finished");
            }

            @Override
            public void onECGPlusDiscovery(ECGPlusPackage item) {
                found = item;
            }
        });
        runUntil(() -> found != null);
        System.out.println("found " + found);
        ble.cancelScan();

        ble.downloadHardDiskData(found.getDevice(), Instruction.HATE, new OnDownloadHardDiskDataListener<ECGPlusHardDiskData>() {
            @Override
            public void onStart() {
                System.out.println("download started");
            }

            @Override
            public void onError(String error) {
                System.out.println("download error: " + error);
                done = true;
            }

            @Override
            public void onSuccess(ECGPlusHardDiskData data) {
                System.out.println("downloaded " + data);
                for (Hate hate : data.getHateList()) {
                    System.out.println("  heart rate " + hate.getHate() + " at " + DateUtils.getTime("yyyy/MM/dd HH:mm:ss", hate.getTimestamp()));
                }
            }

            @Override
            public void onProgress(float progress) {
                System.out.println("progress " + progress);
            }

            @Override
            public void onDisConnected(boolean isActive) {
                System.out.println("disconnected");
                done = true;
            }
        });
        // Success alone does not end the wait; the disconnect after it does.
        runUntil(() -> done);
    }

    /**
     * Runs the main Looper until the condition holds; the parsers work on threads of their own.
     */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Each of the 2500 rounds idles the Looper and then sleeps 2 ms, so the wait lasts at
        // least five seconds. The method returns quietly when the rounds run out.
        for (int i = 0; i < 2500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
    }
}
