package com.fenlalix.benegearble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenlalix.benegearble.benegear.bean.Instruction;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusDevice;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusHardDiskData;
import com.fenlalix.benegearble.benegear.bean.ecgplus.Hate;
import com.fenlalix.benegearble.benegear.bean.ecgplus.Step;
import com.fenlalix.benegearble.benegear.bean.eeg.BrainWave;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGHardDiskData;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVDevice;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVHardDiskData;
import com.fenlalix.benegearble.benegear.bean.hrv.HateData;
import com.fenlalix.benegearble.benegear.bean.hrv.HateVariation;
import com.fenlalix.benegearble.benegear.bean.temp.TempDevice;
import com.fenlalix.benegearble.benegear.bean.temp.Temperature;
import com.fenlalix.benegearble.benegear.core.BeneGearPresenter;
import com.fenlalix.benegearble.benegear.listener.OnDownloadHardDiskDataListener;
import com.fenlalix.benegearble.data.BleDevice;
import com.fenlalix.benegearble.sensor.SensorStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends BleTestSupport {
    static final String MAC = "00:11:22:33:44:66";
    /**
     * The start time of most files, in the sensor's seconds.
     */
    static final long T = 700_000_000L;
    /**
     * T as Unix milliseconds: the sensor's epoch lies 946 684 800 s after the Unix epoch. A record
     * n intervals in is therefore REAL + n * interval * 1000.
     */
    static final long REAL = (946_684_800L + T) * 1000;

    /**
     * Records callbacks in order as strings, keeps progress values separately and holds the last
     * success payload.
     */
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

    /**
     * Every sensor uses the MAC that device() connects to, and clock 1000.
     */
    SensorStandIn sensor(String name) {
        return new SensorStandIn(name, MAC, new byte[0]).clock(1000);
    }

    /**
     * The requests the HRV tests answer with the package-header HR and HRV files. The same form
     * with 3 returns both files, for HRV_ALL.
     */
    static final byte[] SRD_HR = {'*', 's', 'r', 'd', '=', 1, '#'};
    static final byte[] SRD_HRV = {'*', 's', 'r', 'd', '=', 2, '#'};
    /**
     * Written into bytes 9-12 of every big header; the tests place record starts around INNER -
     * 100.
     */
    static final int INNER = 50_000;

    /**
     * Returns the low size bytes of value, least significant first: le(300, 2) is {0x2C, 0x01}.
     */
    static byte[] le(long value, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /**
     * A small HR record of the package-header layout (1.2.e): 11-byte header, one byte a sample.
     */
    static byte[] hrRecord(long start, int arrhythmia, int... samples) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Record header: two zero bytes, a 3-byte length of samples + 11, two single bytes, then
        // the 4-byte start. The second single byte is the arrhythmia count that the HRV test sums.
        out.writeBytes(new byte[2]);
        out.writeBytes(le(samples.length + 11, 3));
        out.write(1);
        out.write(arrhythmia);
        out.writeBytes(le(start, 4));
        for (int sample : samples) {
            out.write(sample);
        }
        // Zero-padded to 1211 bytes whatever the sample count, so even an empty record fills a
        // whole slot.
        return java.util.Arrays.copyOf(out.toByteArray(), 1211);
    }

    /**
     * The 21 bytes of one heart-rate-variation entry, values in hundredths where the record has them.
     */
    static byte[] variation(int meanRRI, int sdnn100, int pnn50, int hfp100) {
        // Builds 21 bytes. Mean, max (mean + 100) and min (mean - 100) RRI take two bytes each,
        // SDNN and RMSSD (SDNN / 2) three each, NN50 fixed at 12 two, pNN50 one, and LF (2 * HF)
        // and HF three each. With 1234 the parser reports SDNN 12.34 and RMSSD 6.17.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(le(meanRRI, 2));
        out.writeBytes(le(meanRRI + 100, 2));
        out.writeBytes(le(meanRRI - 100, 2));
        out.writeBytes(le(sdnn100, 3));
        out.writeBytes(le(sdnn100 / 2, 3));
        out.writeBytes(le(12, 2));
        out.write(pnn50);
        out.writeBytes(le(hfp100 * 2, 3));
        out.writeBytes(le(hfp100, 3));
        return out.toByteArray();
    }

    static byte[] variationRecord(long start, byte[]... entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[2]);
        out.writeBytes(le(entries.length * 21 + 11, 3));
        // A two-byte interval of 60 s between entries, which puts the second entry 60 000 ms after
        // the first.
        out.writeBytes(le(60, 2));
        out.writeBytes(le(start, 4));
        for (byte[] entry : entries) {
            out.writeBytes(entry);
        }
        // Zero-padded to 1271 bytes, like the HR records.
        return java.util.Arrays.copyOf(out.toByteArray(), 1271);
    }

    /**
     * A file of the package-header layout: the big header, three version packets, then the small
     * records 19 bytes a packet.
     */
    static byte[][] bigFile(int type, byte[]... records) {
        byte[] bytes = join(records);
        List<byte[]> packets = new ArrayList<>();
        byte[] header = new byte[20];
        // Header byte 3 holds the number of records, byte 4 the type, bytes 5-8 the data length
        // plus 76, and bytes 9-12 INNER.
        header[3] = (byte) records.length;
        header[4] = (byte) type;
        System.arraycopy(le(bytes.length + 76, 4), 0, header, 5, 4);
        System.arraycopy(le(INNER, 4), 0, header, 9, 4);
        packets.add(header);
        for (int i = 0; i < 3; i++) {
            packets.add(new byte[20]);
        }
        for (int at = 0; at < bytes.length; at += 19) {
            byte[] packet = new byte[20];
            // Counters continue from the packet index, so the first data packet carries 4; the
            // last packet is zero-filled past the data.
            packet[0] = (byte) packets.size();
            System.arraycopy(bytes, at, packet, 1, Math.min(19, bytes.length - at));
            packets.add(packet);
        }
        return packets.toArray(new byte[0][]);
    }

    BleDevice device() {
        return bleDevice(MAC);
    }

    @Test
    public void ecgPlusDownloadReadsEveryRecordKind() {
        // Five small-header files. HR samples are 70, 72 and 200; the normal waveform words are
        // 0x7FFF and 0xFFFF and the abnormal one is 0x8000. Density counts are 0x012C and 0x0005
        // with end time T + 60, and steps are 10, 20 and 30; all two-byte values are
        // little-endian.
        sensor("ECG+ 1")
                .files(Instruction.HATE.getInstructionName().getBytes(), file(0x80, 1, 60, T, 0, 70, 72, 200))
                .files(Instruction.NOR_WAREFORM.getInstructionName().getBytes(), file(3, 16, 0, T, 0, 0xFF, 0x7F, 0xFF, 0xFF))
                .files(Instruction.UN_NOR_WAREFORM.getInstructionName().getBytes(), file(5, 16, 0, T, 0, 0x00, 0x80))
                .files(Instruction.DENSITY.getInstructionName().getBytes(), file(16, 16, 60, T, T + 60, 0x2C, 0x01, 0x05, 0x00))
                .files(Instruction.STEP.getInstructionName().getBytes(), file(17, 8, 60, T, 99, 10, 20, 30))
                .start();
        Recorder<ECGPlusHardDiskData> recorder = new Recorder<>();
        // With no instruction given, all five files are fetched in one connection.
        ble.downloadHardDiskData(new ECGPlusDevice(device()), recorder);
        waitFor(() -> recorder.events.contains("disconnected true"));

        // Success comes once, carrying every list, and then the link drops as an active
        // disconnect.
        assertEquals(List.of("start", "success", "disconnected true"), recorder.events);
        ECGPlusHardDiskData data = recorder.data;
        assertEquals(3, data.getHateList().size());
        assertEquals(200, data.getHateList().get(2).getHate());
        assertEquals(200, throughParcel(data, ECGPlusHardDiskData.CREATOR).getHateList().get(2).getHate());
        // The third sample lies two 60 s intervals after the start.
        assertEquals(REAL + 120_000, data.getHateList().get(2).getTimestamp());
        // Waveform words are signed 16-bit values scaled as value * 1.2 / 32768 / 74.85 * 1000 μV.
        // 0x7FFF gives about 16.03 μV and 0xFFFF is read as -1.
        assertEquals(32767 * 1.2 / 32768 / 74.85 * 1000, data.getNorWaveformDataList().get(0).getData(), 1e-9);
        assertEquals(-1 * 1.2 / 32768 / 74.85 * 1000, data.getNorWaveformDataList().get(1).getData(), 1e-9);
        assertEquals(-32768 * 1.2 / 32768 / 74.85 * 1000, data.getUnNorWaveformDataList().get(0).getData(), 1e-9);
        // The bytes 0x2C 0x01, read little-endian, give 300.
        assertEquals(300, data.getDensityDataList().get(0).getMlist().get(0).getCount());
        assertEquals(5, data.getDensityDataList().get(0).getMlist().get(1).getCount());
        assertEquals(REAL + 60_000, data.getDensityDataList().get(0).getEndTime());
        assertEquals(30, data.getStepDataList().get(2).getStep());
        assertEquals(REAL + 120_000, data.getStepDataList().get(2).getTimestamp());
        // One progress value comes before the first file and one after each of the five, in steps
        // of 1/5.
        assertEquals(List.of(0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f), recorder.progress);
        assertFalse(ble.isConnected(MAC));
    }

    @Test
    public void hrvDownloadReadsPackageHeaderRecordsAndGroupsThemByGap() {
        long start = INNER - 100;
        // HR records: an empty one at start + 3, three samples at start, three at start - 7 and
        // one at start - 1000, with arrhythmia counts 0, 1, 2 and 4. HRV records: an empty one,
        // two entries at start, and one 10 000 s older.
        sensor("HRV 2").deviceInfo("BeneGear", "HRV", "HRV 1.2.e", "HW", "FW")
                .files(SRD_HR, bigFile(0x80, hrRecord(start + 3, 0), hrRecord(start, 1, 60, 61, 62), hrRecord(start - 7, 2, 50, 51, 52), hrRecord(start - 1000, 4, 40)))
                .files(SRD_HRV, bigFile(64, variationRecord(start + 60), variationRecord(start, variation(800, 1234, 34, 300), variation(810, 1000, 30, 200)),
                        variationRecord(start - 10_000, variation(700, 900, 20, 100))))
                .start();
        Recorder<HRVHardDiskData> recorder = new Recorder<>();
        ble.downloadHardDiskData(new HRVDevice(device()), recorder);
        waitFor(() -> recorder.events.contains("disconnected true"));
        assertEquals(List.of("start", "success", "disconnected true"), recorder.events);

        List<HateData> groups = recorder.data.getHateDataList();
        // Records 7 s apart join one group, while the record 1000 s back starts a second; the
        // empty record adds nothing.
        assertEquals(2, groups.size());
        List<Hate> first = groups.get(0).getmList();
        // Samples are one second apart and a group runs oldest first. 50 to 52 sit at start - 7 to
        // start - 5, then 60 at start, hence the 5000 ms gap below.
        assertEquals(List.of(50, 51, 52, 60, 61, 62), first.stream().map(Hate::getHate).collect(java.util.stream.Collectors.toList()));
        assertEquals(5000, first.get(3).getTimestamp() - first.get(2).getTimestamp());
        // A group's count is the sum of its records' counts, here 1 + 2.
        assertEquals(3, groups.get(0).getArrhythmiaCount());
        // Pages number the groups from the newest, which is page 0.
        assertEquals(0, first.get(0).getPage());
        assertEquals(40, groups.get(1).getmList().get(0).getHate());
        assertEquals(1, groups.get(1).getmList().get(0).getPage());
        assertEquals(4, groups.get(1).getArrhythmiaCount());

        List<HateVariation> variations = recorder.data.getHateVariationList();
        // Entries come oldest record first, and in their own order within a record: 700 (page 1),
        // then 800, then 810.
        assertEquals(3, variations.size());
        assertEquals(700, variations.get(0).getMeanRRI());
        assertEquals(1, variations.get(0).getPage());
        HateVariation newest = variations.get(1);
        assertEquals(0, newest.getPage());
        assertEquals(800, newest.getMeanRRI());
        assertEquals(900, newest.getMaxRRI());
        assertEquals(700, newest.getMinRRI());
        // The three-byte SDNN, RMSSD, LF and HF fields are read as hundredths; NN50 and pNN50 are
        // kept as stored.
        assertEquals(12.34f, newest.getSdnn(), 1e-4);
        assertEquals(6.17f, newest.getRmssd(), 1e-4);
        assertEquals(12f, newest.getNn50(), 0);
        assertEquals(34f, newest.getPnn50(), 0);
        assertEquals(6f, newest.getLfp(), 1e-4);
        assertEquals(3f, newest.getHfp(), 1e-4);
        // The second entry lies one 60 s interval after the first.
        assertEquals(60_000, variations.get(2).getTimestamp() - newest.getTimestamp());
    }

    @Test
    public void hrvCutoffKeepsOnlyTheNewerPackagesOnce() {
        long start = INNER - 100;
        sensor("HRV 2").deviceInfo("BeneGear", "HRV", "HRV 1.2.e", "HW", "FW")
                .files(SRD_HR, bigFile(0x80, hrRecord(start, 1, 60, 61), hrRecord(start - 10_000, 2, 40)))
                .files(SRD_HRV, bigFile(64, variationRecord(start, variation(800, 1234, 34, 300)),
                        variationRecord(start - 10_000, variation(700, 900, 20, 100))))
                .start();
        Recorder<HRVHardDiskData> recorder = new Recorder<>();
        Instruction[] types = {Instruction.HATE, Instruction.HATE_VARIATION};
        // A cutoff one million ms before now keeps the records at start and drops those 10 000 s
        // older, in both lists.
        ble.downloadHardDiskData(new HRVDevice(device()), types, System.currentTimeMillis() - 1_000_000, recorder);
        waitFor(() -> recorder.events.contains("disconnected true"));
        // The flat heart-rate list holds each kept sample exactly once.
        assertEquals(List.of(60, 61), recorder.data.getHateList().stream().map(Hate::getHate).collect(java.util.stream.Collectors.toList()));
        assertEquals(1, recorder.data.getHateVariationList().size());
        assertEquals(800, recorder.data.getHateVariationList().get(0).getMeanRRI());
    }

    @Test
    public void hrvAllMergesBothPackageHeaderLists() {
        // One request with 3 returns an HR file and then an HRV file.
        sensor("HRV 2").deviceInfo("BeneGear", "HRV", "HRV 1.2.e", "HW", "FW")
                .files(new byte[]{'*', 's', 'r', 'd', '=', 3, '#'}, bigFile(0x80, hrRecord(INNER - 100, 1, 60, 61, 62)),
                        bigFile(64, variationRecord(INNER - 100, variation(800, 1234, 34, 300))))
                .start();
        Recorder<HRVHardDiskData> recorder = new Recorder<>();
        // HRV_ALL fills both the grouped heart-rate list and the variation list from the one
        // reply.
        ble.downloadNewHardDiskData(new HRVDevice(device()), new Instruction[]{Instruction.HRV_ALL}, recorder);
        waitFor(() -> recorder.events.contains("disconnected true"));
        assertEquals(3, recorder.data.getHateDataList().get(0).getmList().size());
        assertEquals(800, recorder.data.getHateVariationList().get(0).getMeanRRI());
    }

    @Test
    public void deprecatedHrvDownloadsUseTheHeaderLayoutBefore12d() {
        // The serial version is 1.2.9, below 1.2.d, so both files use the small header, with
        // 21-byte variation records every 300 s.
        sensor("HRV 3").deviceInfo("BeneGear", "HRV", "HRV 1.2.9", "HW", "FW")
                .files(SRD_HR, file(0x80, 1, 60, T, 0, 66, 67))
                .files(SRD_HRV, file(64, 21, 300, T, 0, concat(variation(800, 1234, 34, 300), variation(810, 1000, 30, 200))))
                .start();
        Recorder<HRVHardDiskData> recorder = new Recorder<>();
        ble.downloadNewHardDiskData(new HRVDevice(device()), recorder);
        waitFor(() -> recorder.events.contains("disconnected true"));
        // A second run on the same recorder; cutoff 0 keeps everything, and the three events
        // repeat, six in all.
        ble.syncHardDiskData(new HRVDevice(device()), 0L, recorder);
        waitFor(() -> recorder.events.size() == 6);
        assertEquals(List.of("start", "success", "disconnected true", "start", "success", "disconnected true"), recorder.events);
        HRVHardDiskData data = recorder.data;
        assertEquals(67, data.getHateList().get(1).getHate());
        // The second sample lies 60 s after the start, and the second variation one 300 s interval
        // after it.
        assertEquals(REAL + 60_000, data.getHateList().get(1).getTimestamp());
        assertEquals(810, data.getHateVariationList().get(1).getMeanRRI());
        assertEquals(REAL + 300_000, data.getHateVariationList().get(1).getTimestamp());
    }

    static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    /**
     * Bytes become signed ints, which file() narrows back, so values above 127 survive the round
     * trip.
     */
    static int[] concat(byte[]... parts) {
        byte[] bytes = join(parts);
        int[] values = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            values[i] = bytes[i];
        }
        return values;
    }

    @Test
    public void hrvSerialWithoutVersionStopsBeforeDownloading() {
        // The serial "HRV" has no version, so the library stops with an error after onStart and
        // before any file request.
        sensor("HRV 4").deviceInfo("BeneGear", "HRV", "HRV", "HW", "FW").start();
        Recorder<HRVHardDiskData> recorder = new Recorder<>();
        ble.downloadHardDiskData(new HRVDevice(device()), recorder);
        waitFor(() -> recorder.events.size() == 2);
        assertEquals(List.of("start", "serial number is error"), recorder.events);
    }

    @Test
    public void eegDownloadReadsBrainWavesNewestFirst() {
        // Two 18-byte records, each of nine little-endian two-byte powers, with low bytes 1-9 in
        // the first and 11-19 in the second.
        int[] payload = new int[36];
        for (int i = 0; i < 9; i++) {
            payload[2 * i] = i + 1;
            payload[18 + 2 * i] = i + 11;
        }
        // The high byte of the second record's first power, which makes that power 256 + 11.
        payload[19] = 1;
        sensor("EEG 5").files(Instruction.EEG.getInstructionName().getBytes(), file(65, 18, 60, T, 0, payload)).start();
        Recorder<EEGHardDiskData> recorder = new Recorder<>();
        ble.downloadHardDiskData(new EEGDevice(device()), recorder);
        waitFor(() -> recorder.events.contains("disconnected true"));
        List<BrainWave> waves = recorder.data.getBrainWaveList();
        assertEquals(2, waves.size());
        // The first record in the file is the newest: it gets T + 60 s and is listed first, while
        // the second gets T.
        assertEquals(1, waves.get(0).getDeltaPower());
        assertEquals(9, waves.get(0).getGammaPower());
        assertEquals(REAL + 60_000, waves.get(0).getTimestamp());
        assertEquals(256 + 11, waves.get(1).getDeltaPower());
        assertEquals(19, waves.get(1).getGammaPower());
        assertEquals(REAL, waves.get(1).getTimestamp());
    }

    @Test
    public void temperatureDownloadGoesThroughThePresenter() {
        sensor("TEMP 6").files(Instruction.TEMP.getInstructionName().getBytes(), file(81, 1, 60, T, 0, 36, 200)).start();
        Recorder<List<Temperature>> recorder = new Recorder<>();
        // Temperature downloads go through the presenter, with one instruction and cutoff 0.
        new BeneGearPresenter().downloadTempHardDiskData(new TempDevice(device()), Instruction.TEMP, 0, recorder);
        waitFor(() -> recorder.events.contains("disconnected true"));
        assertEquals(2, recorder.data.size());
        // Readings stay raw integers; the second lies one 60 s interval later.
        assertEquals(36, recorder.data.get(0).getTemp());
        assertEquals(200, recorder.data.get(1).getTemp());
        assertEquals(REAL + 60_000, recorder.data.get(1).getTimestamp());
    }

    @Test
    public void stepRecordsWiderThanOneByteReadLittleEndian() {
        // A record width of 16 gives two-byte steps: bytes 2C 01, 50 00 and 07 00 read
        // little-endian are 300, 80 and 7.
        sensor("ECG+ 9").files(Instruction.STEP.getInstructionName().getBytes(), file(17, 16, 60, T, 99, 0x2C, 0x01, 0x50, 0x00, 0x07, 0x00)).start();
        Recorder<ECGPlusHardDiskData> recorder = new Recorder<>();
        ble.downloadHardDiskData(new ECGPlusDevice(device()), Instruction.STEP, recorder);
        waitFor(() -> recorder.events.contains("disconnected true"));
        assertEquals(List.of(300, 80, 7), recorder.data.getStepDataList().stream().map(Step::getStep).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void smallHeaderTimesCountBackFromTheSensorClock() {
        sensor("ECG+ 9").clock(70_000).files(Instruction.DENSITY.getInstructionName().getBytes(), file(16, 16, 60, 400, 460, 1, 0)).start();
        Recorder<ECGPlusHardDiskData> recorder = new Recorder<>();
        long before = System.currentTimeMillis();
        ble.downloadHardDiskData(new ECGPlusDevice(device()), Instruction.DENSITY, recorder);
        waitFor(() -> recorder.events.contains("disconnected true"));
        long after = System.currentTimeMillis();
        long startTime = recorder.data.getDensityDataList().get(0).getStartTime();
        // The start is bounded by wall-clock readings taken before and after, because the moment
        // the sensor clock is read is not known exactly.
        assertTrue(startTime >= before - 69_600_000L && startTime <= after - 69_600_000L);
        assertEquals(60_000, recorder.data.getDensityDataList().get(0).getEndTime() - startTime);
    }

    @Test
    public void stopDownloadDropsTheLinkBeforeAnyResult() {
        sensor("ECG+ 7").files(Instruction.HATE.getInstructionName().getBytes(), file(0x80, 1, 60, T, 0, 70)).start();
        // Stops the download from inside the first progress callback, before the file's data is
        // decoded.
        Recorder<ECGPlusHardDiskData> recorder = new Recorder<>() {
            @Override
            public void onProgress(float p) {
                ble.stopDownload(new ECGPlusDevice(device()));
            }
        };
        ble.downloadHardDiskData(new ECGPlusDevice(device()), Instruction.HATE, recorder);
        waitFor(() -> recorder.events.contains("disconnected true"));
        idle();
        // No success arrives after a stop, yet the link still ends with "disconnected true".
        assertFalse(recorder.events.contains("success"));
        assertFalse(ble.isConnected(MAC));
    }

    @Test
    public void cutoffDropsOlderFilesAndProgressFollowsTheCount() {
        // The files run newest first: T + 1000, T + 500, T and T - 500 s.
        sensor("ECG+ 8").files(Instruction.HATE.getInstructionName().getBytes(),
                file(0x80, 1, 60, T + 1000, 0, 90), file(0x80, 1, 60, T + 500, 0, 80), file(0x80, 1, 60, T, 0, 70, 71),
                file(0x80, 1, 60, T - 500, 0, 60)).start();
        Recorder<ECGPlusHardDiskData> recorder = new Recorder<>();
        // The cutoff is T + 100 s in Unix ms, so the files at T and T - 500 are dropped, samples
        // 70 and 71 included.
        ble.downloadHardDiskData(new ECGPlusDevice(device()), Instruction.HATE, REAL + 100_000, recorder);
        waitFor(() -> recorder.events.contains("disconnected true"));
        // Sorted because the test asserts only which samples arrive, not their order.
        assertEquals(List.of(80, 90), recorder.data.getHateList().stream().map(Hate::getHate).sorted().collect(java.util.stream.Collectors.toList()));
        // Progress counts all four files but jumps to 1 once the first older file is reached.
        assertEquals(List.of(0f, 0.25f, 0.5f, 1f), recorder.progress);
    }

    @Test
    public void eachDeviceKindRejectsInstructionsOutsideItsSet() {
        // Every call here fails validation, so only onError runs, with no onStart and no
        // connection.
        Recorder<ECGPlusHardDiskData> ecg = new Recorder<>();
        ble.downloadHardDiskData(new ECGPlusDevice(device()), Instruction.EEG, ecg);
        ble.downloadHardDiskData(new ECGPlusDevice(device()), new Instruction[0], 0L, true, ecg);
        ble.downloadHardDiskData((ECGPlusDevice) null, Instruction.HATE, ecg);
        Recorder<HRVHardDiskData> hrv = new Recorder<>();
        // HRV_HATE is reported by its instruction name, hate.
        ble.downloadHardDiskData(new HRVDevice(device()), Instruction.HRV_HATE, hrv);
        ble.syncHardDiskData(new HRVDevice(device()), Instruction.HATE, 0L, hrv);
        ble.downloadNewHardDiskData(new HRVDevice(device()), new Instruction[]{Instruction.EEG}, hrv);
        Recorder<EEGHardDiskData> eeg = new Recorder<>();
        BeneGearPresenter presenter = new BeneGearPresenter();
        presenter.downloadEEGHardDiskData(new EEGDevice(device()), Instruction.HATE, 0, true, eeg);
        Recorder<List<Temperature>> temp = new Recorder<>();
        presenter.downloadTempHardDiskData(new TempDevice(device()), Instruction.EEG, 0, temp);
        presenter.downloadTempHardDiskData(new TempDevice(device()), null, 0, temp);
        // The texts put the name straight after "of" and are compared character for character.
        assertEquals(List.of("ECGPlusDevice without this instruction name ofeeg",
                "instructions can't be null or length can't be zero", "ECGPlusDevice can't be null"), ecg.events);
        assertEquals(List.of("HRVDevice without this instruction name ofhate", "HRVDevice without this instruction name ofhate",
                "HRVDevice without this instruction name ofeeg"), hrv.events);
        assertEquals(List.of("EEGDevice without this instruction name ofhate"), eeg.events);
        assertEquals(List.of("TempDevice without this instruction name ofeeg", "instruction can't be null"), temp.events);
    }
}
