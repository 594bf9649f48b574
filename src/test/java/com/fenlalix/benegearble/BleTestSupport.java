package com.fenlalix.benegearble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.data.BleDevice;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up: Bluetooth on, location granted, a fresh facade initialised with the Application.
 */
public abstract class BleTestSupport {
    protected Application app;
    protected BeneGearBle ble;

    @Before
    public void setUpBle() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(adapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Uses a new facade rather than getInstance(), so state set by one test does not reach the
        // next.
        ble = new BeneGearBle();
        ble.init(app);
    }

    @After
    public void tearDownBle() {
        BleManager.getInstance().destroy();
        idle();
    }

    protected BluetoothAdapter adapter() {
        return app.getSystemService(BluetoothManager.class).getAdapter();
    }

    /**
     * The device at this MAC, as an app holds it without a scan.
     */
    protected BleDevice bleDevice(String mac) {
        return new BleDevice(adapter().getRemoteDevice(mac), 0, null, 0);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main Looper until the condition holds; parsers work on their own threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The five-second deadline runs on the wall clock, not the Looper clock, because the
        // parsers run on real threads.
        long end = System.nanoTime() + 5_000_000_000L;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once the deadline passes instead of hanging.
            assertTrue("timed out", System.nanoTime() < end);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * An advertisement with each 128-bit service UUID (32 hex digits, dashes allowed) in a
     * structure of its own, then the raw tail.
     */
    protected static byte[] adv(byte[] tail, String... uuids) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String uuid : uuids) {
            byte[] be = hex(uuid.replace("-", ""));
            // Each UUID gets its own structure: length 17 and type 0x07, then its 16 bytes
            // reversed into little-endian order.
            out.write(17);
            out.write(0x07);
            for (int i = 15; i >= 0; i--) {
                out.write(be[i]);
            }
        }
        out.write(tail, 0, tail.length);
        return out.toByteArray();
    }

    /**
     * One hard-disk file as the sensor sends it: a 20-byte header packet, then packets whose byte 0
     * is a counter and bytes 1-19 the rest of the payload. Density (16) and step (17) headers carry a
     * second time at 12-15 and 4 payload bytes; the others 8.
     */
    protected static byte[][] file(int type, int recordBytes, int interval, long time, long time2, int... payload) {
        // Two-time headers leave only bytes 16-19 for payload. Other types put payload at 12-19,
        // over the time2 slots, which is why their callers pass 0 there.
        boolean twoTimes = type == 16 || type == 17;
        int first = twoTimes ? 4 : 8;
        // The length counts every byte after header byte 0, counters excluded. Three one-byte
        // samples in an 8-slot header give 3 + 11 = 14.
        int length = payload.length + (twoTimes ? 15 : 11);
        byte[] header = {0, (byte) type, (byte) recordBytes, (byte) length, (byte) (length >> 8), (byte) (length >> 16),
                (byte) interval, (byte) (interval >> 8), (byte) time, (byte) (time >> 8), (byte) (time >> 16), (byte) (time >> 24),
                (byte) time2, (byte) (time2 >> 8), (byte) (time2 >> 16), (byte) (time2 >> 24), 0, 0, 0, 0};
        java.util.List<byte[]> packets = new java.util.ArrayList<>();
        packets.add(header);
        for (int i = 0; i < payload.length; i++) {
            // Header slots are filled first, then (i - first) % 19 + 1 within a continuation
            // packet. With first = 8, payload byte 8 goes to byte 1 of the second packet.
            int at = i < first ? 20 - first + i : (i - first) % 19 + 1;
            if (i >= first && at == 1) {
                packets.add(new byte[20]);
                // The counter equals the packet's position with the header counted as 1, so the
                // first continuation packet carries 2.
                packets.get(packets.size() - 1)[0] = (byte) packets.size();
            }
            packets.get(i < first ? 0 : packets.size() - 1)[at] = (byte) payload[i];
        }
        return packets.toArray(new byte[0][]);
    }

    /**
     * The item written to a Parcel and read back through the creator, as an Intent extra travels.
     */
    protected static <T> T throughParcel(Parcelable item, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds to the start so the creator reads what was just written.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    protected static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
