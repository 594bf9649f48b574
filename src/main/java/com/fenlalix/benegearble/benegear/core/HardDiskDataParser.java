/*
 * Reassembles a file that arrives as a series of byte packets and decodes it into bean lists such
 * as Hate, NorWaveform, HateVariation, Density, Step, BrainWave and Temperature. addData or
 * addDataOnlyHRV queue each packet on one worker thread. The first packet is a header that picks
 * the Instruction and sets the length, interval and start time. Later packets append all but their
 * first byte to byteList, and a "*end#" packet runs the parser for the current Instruction. Each
 * parser posts its result through handler, which calls OnDataResultListener on the handler's
 * looper thread and advances curPage. clearCache must run between files so the next packet is read
 * as a header again.
 */
package com.fenlalix.benegearble.benegear.core;

import android.os.Handler;
import android.os.Message;

import com.fenlalix.benegearble.benegear.bean.Instruction;
import com.fenlalix.benegearble.benegear.bean.ecgplus.Density;
import com.fenlalix.benegearble.benegear.bean.ecgplus.Hate;
import com.fenlalix.benegearble.benegear.bean.ecgplus.NorWaveform;
import com.fenlalix.benegearble.benegear.bean.ecgplus.Step;
import com.fenlalix.benegearble.benegear.bean.ecgplus.UnNorWaveform;
import com.fenlalix.benegearble.benegear.bean.eeg.BrainWave;
import com.fenlalix.benegearble.benegear.bean.hrv.HRSmallFileHeadPackage;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVSmallFileHeadPackage;
import com.fenlalix.benegearble.benegear.bean.hrv.HateData;
import com.fenlalix.benegearble.benegear.bean.hrv.HateVariation;
import com.fenlalix.benegearble.benegear.bean.temp.Temperature;
import com.fenlalix.benegearble.benegear.utils.BinaryConversionUtils;
import com.fenlalix.benegearble.utils.BleLog;
import com.fenlalix.benegearble.utils.VersionConvertUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HardDiskDataParser {

    /**
     * Wall-clock milliseconds when the current file's header arrived, with -1 meaning unset.
     * addData only stamps it while it is negative, so clearCache has to restore -1 for each new
     * file.
     */
    private long now = -1;
    /**
     * Device clock value set by the caller. Header times below 100000000 are placed relative to
     * it: with deviceTimeStamp 3600 and a reference of 600, the data starts 3000 seconds before
     * now.
     */
    private long deviceTimeStamp;
    private long referenceTime;//小笔数据起始参考时间
    /**
     * Millisecond timestamp of the first sample. parseHeader or parseHeaderByStep computes it from
     * referenceTime, and the list parsers read it.
     */
    private long realTime;
    /**
     * Header byte 2. The waveform, density and step parsers divide it by 8 to get bytes per point,
     * EEG uses it whole, and parseHateVariationList overwrites it with 21.
     */
    private int batchBytes;//每一笔数据长度
    private int interval;//数据传输间隔(单位秒)
    /**
     * Header byte 1, the same byte getType reads. parseHateList uses the value 0 to choose the
     * reversed time order, and only parseHeader sets it.
     */
    private int dataType;
    /**
     * Payload length, taken from the header's 24-bit length minus the header overhead (11, or 15
     * for density and step). copyReceivedData trims byteList to this length.
     */
    private int dataLength;
    /**
     * Counts the packets of the current file, with 0 marking the header. Only clearCache sets it
     * back to 0, so if a file is not cleared the next header is read as payload.
     */
    private int packageIndex;//数据包序号
    /**
     * Payload bytes gathered in arrival order from the header and the later packets. The parsers
     * read them after the end packet.
     */
    private List<Byte> byteList = new ArrayList<>();
    /**
     * handler increments this after each delivered result, and every bean built afterwards is
     * stamped with it. Only reset sets it back to 0.
     */
    private int curPage;//当前文件数据在文件夹的第几页
    /**
     * Instruction chosen from the header packet. The end packet dispatches on it, so a header must
     * set it first.
     */
    private Instruction currentInstruction;
    /**
     * A single worker thread, so packets and the end command are processed strictly in the order
     * addData or addDataOnlyHRV was called.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Density start and end times. parseHeaderByDensity converts them to milliseconds, and they
     * are copied into the Density result.
     */
    private long densityStartTime;
    private long densityEndTime;
    private int maxStep;
    /**
     * Receives the decoded results. If it is null when a message is handled, the result is dropped
     * and curPage does not advance.
     */
    private OnDataResultListener onDataResultListener;
    /**
     * Firmware version id from setHrvSerialNumber. At or above the id of "1.2.e", parseHRVHateList
     * reads a one-byte interval plus an arrhythmia count.
     */
    private int hrvSerialNumber;
    private int headerSerialNumber = VersionConvertUtil.getVersionId("1.2.d");
    private int hrvInformationCount;//此大文件内包含几笔小笔资料
    /**
     * Total byte count from the HRV header's bytes 5 to 8. Parsing goes ahead only if byteList
     * holds at least this total minus 76.
     */
    private int hrvInformationBytesTotal;
    //存放解析后的小笔资料头数据
    private List<HRSmallFileHeadPackage> hrSmallFileHeadPackageList = new ArrayList<>();
    /**
     * Like the HR list above, the HRV parsers fill it with one entry per small record and only
     * reset empties it, so results accumulate across files until then.
     */
    private List<HRVSmallFileHeadPackage> hrvSmallFileHeadPackageList = new ArrayList<>();
    private Map<String, Long> difTimeMap = new HashMap<>();
    private String deviceName;//当前设备名称


    /**
     * Set this before the end packet is sent, because handler reads the listener on its own thread
     * as each result is delivered.
     */
    public void setOnDataResultListener(OnDataResultListener onDataResultListener) {
        this.onDataResultListener = onDataResultListener;
    }

    /**
     * Takes a version id in the form VersionConvertUtil.getVersionId returns, so that it can be
     * compared with the id of "1.2.e".
     */
    public void setHrvSerialNumber(int versionId) {
        this.hrvSerialNumber = versionId;
    }

    /**
     * Call this before the header packet is added, because the header parsers use the value at
     * that moment.
     */
    public void setDeviceTimeStamp(long deviceTimeStamp) {
        this.deviceTimeStamp = deviceTimeStamp;
    }

    /**
     * Returns the latest interval in seconds, set by a header or by the last small record
     * parseHRVHateList read, since that method writes the field too.
     */
    public int getInterval() {
        return interval;
    }

    /**
     * 给解析器添加收到的数据
     */
    public void addData(final byte[] data) {
        // The whole packet is handled on the executor, so parsing and list building stay off the
        // caller's thread. The task holds the caller's array, so its contents should not change
        // before the task runs.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Decodes with the default charset. Only a packet whose text is exactly *end# ends
                // the file, and this check runs before the header test.
                String endCommand = new String(data);
                if (endCommand.equals("*end#")) {
                    // Each listed case decodes byteList and posts one message to handler.
                    // packageIndex and byteList are left as they are, so clearCache is what
                    // prepares the next file.
                    switch (currentInstruction) {
                        case HATE:
                            parseHateList();
                            break;
                        case NOR_WAREFORM:
                            parseNorWaveformList();
                            break;
                        case UN_NOR_WAREFORM:
                            parseUnNorWaveformList();
                            break;
                        case HATE_VARIATION:
                            parseHateVariationList();
                            break;
                        case DENSITY:
                            parseDensityList();
                            break;
                        case STEP:
                            parseStepList();
                            break;
                        case EEG:
                            parseEEGList();
                            break;
                        case TEMP:
                            parseTempList();
                            break;
                    }
                } else {
                    // The first packet of a file is the header, and parsing it fills the fields
                    // the end-of-file parser relies on.
                    if (packageIndex == 0) {//判断是否是第一个包
                        // now is only stamped while unset, so after clearCache's -1 each file gets
                        // the arrival time of its own header.
                        if (now < 0) {
                            now = System.currentTimeMillis();
                        }
                        currentInstruction = getType(data);
                        if (currentInstruction == null) {
                            // Thrown on the worker thread, so it never reaches addData's caller.
                            // The file stays at packageIndex 0 because the increment below is
                            // skipped.
                            throw new IllegalArgumentException("data type is not null" + Arrays.toString(data));
                        } else {
                            BleLog.d("档头数据:" + Arrays.toString(data));
                            switch (currentInstruction) {
                                case HATE:
                                case NOR_WAREFORM:
                                case UN_NOR_WAREFORM:
                                case HATE_VARIATION:
                                case EEG:
                                case TEMP:
                                    // These six types share one header layout with an 8-byte
                                    // payload at offset 12. Density and step carry a second 32-bit
                                    // field and start their payload at offset 16.
                                    parseHeader(data);
                                    break;
                                case DENSITY:
                                    parseHeaderByDensity(data);
                                    break;
                                case STEP:
                                    parseHeaderByStep(data);
                                    break;
                            }
                        }
                    } else {//这里是中间包
                        // Middle packets lose their first byte and add the rest, so a 20-byte
                        // packet adds 19 payload bytes.
                        int len = data.length;
                        for (int i = 1; i < len; i++) {
                            byteList.add(data[i]);
                        }
                    }
                    // This also runs after the header, so packet 1 and every later packet are
                    // treated as payload.
                    packageIndex++;//解析计数
                }
            }
        };

        executor.execute(runnable);

    }

    /**
     * Byte and packet counters used only for addDataOnlyHRV's log output. Both reset when an end
     * packet arrives.
     */
    int count = 0;
    int bit = 0;

    /**
     * Queues packets the same way as addData, for the HRV flow. The header has its own layout,
     * packets 1 to 3 carry versions that are only logged, and payload starts at packet 4.
     */
    public void addDataOnlyHRV(final byte[] data) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String endCommand = new String(data);
                if (endCommand.equals("*end#")) {
                    BleLog.d("接收结束命令数据:" + Arrays.toString(data));
                    BleLog.d("共收到" + count + "个字节");
                    BleLog.d("共收到几笔:" + bit);
                    BleLog.d("真实长度:" + (count - bit));
                    count = 0;
                    bit = 0;
                    switch (currentInstruction) {
                        case HRV_HATE:
                            parseHRVHateList();
                            break;
                        case HRV_HATE_VARIATION:
                            parseHRVHateVariationList();
                            break;
                    }
                } else {
                    count += data.length;
                    bit++;
                    if (packageIndex == 0) {//判断是否是第一个包
                        // Unlike in addData, every header overwrites now, because the HRV parsers
                        // measure time back from it using hrvInnerTime.
                        now = System.currentTimeMillis();
                        currentInstruction = getHRVType(data);
                        if (currentInstruction == null) {
                            throw new IllegalArgumentException("data type is not null" + Arrays.toString(data));
                        } else {
                            BleLog.d("接收大档头数据:" + Arrays.toString(data));
                            switch (currentInstruction) {
                                case HRV_HATE:
                                case HRV_HATE_VARIATION:
                                    BleLog.d("currentInstruction=" + currentInstruction.getInstructionName());
                                    // getHRVType reads byte 4 and this case reads up to byte 12,
                                    // so an HRV header shorter than 13 bytes throws. Bytes 1 and 2
                                    // are only logged, byte 3 sets how many small records to read,
                                    // and byte 4 is the type already used.
                                    String hrvHateStoreData = BinaryConversionUtils.byteToHex(data[1]);
                                    int hrvHateStorageStrip = BinaryConversionUtils.hexStrToInt(hrvHateStoreData);
                                    BleLog.d("小笔资料总笔数=" + hrvHateStorageStrip);
                                    String hrvHateBase = BinaryConversionUtils.byteToHex(data[2]);
                                    int hrvHateSerialNumber = BinaryConversionUtils.hexStrToInt(hrvHateBase);
                                    BleLog.d("小笔数据开始位置=" + hrvHateSerialNumber);
                                    String hrvDataStrips = BinaryConversionUtils.byteToHex(data[3]);
                                    hrvInformationCount = BinaryConversionUtils.hexStrToInt(hrvDataStrips);
                                    BleLog.d("此大文件内包含几笔小笔资料=" + hrvInformationCount);
                                    String recordType = BinaryConversionUtils.byteToHex(data[4]);
                                    int recordType2 = BinaryConversionUtils.hexStrToInt(recordType);
                                    BleLog.d("记录类型=" + recordType2);
                                    String batchByteStr1 = BinaryConversionUtils.byteToHex(data[5]);
                                    String batchByteStr2 = BinaryConversionUtils.byteToHex(data[6]);
                                    String batchByteStr3 = BinaryConversionUtils.byteToHex(data[7]);
                                    String batchByteStr4 = BinaryConversionUtils.byteToHex(data[8]);
                                    // Bytes 5 to 8 form a little-endian 32-bit total:
                                    // 0x10,0x27,0x00,0x00 joins as 00002710, which is 10000.
                                    hrvInformationBytesTotal = BinaryConversionUtils.hexStrToInt(batchByteStr4 + batchByteStr3 + batchByteStr2 + batchByteStr1);
                                    BleLog.d("蓝牙封包长度=" + hrvInformationBytesTotal);
                                    //获取内部计时器的数值
                                    String hrvCounter1=BinaryConversionUtils.byteToHex(data[9]);
                                    String hrvCounter2=BinaryConversionUtils.byteToHex(data[10]);
                                    String hrvCounter3=BinaryConversionUtils.byteToHex(data[11]);
                                    String hrvCounter4=BinaryConversionUtils.byteToHex(data[12]);
                                    // Bytes 9 to 12 give the device counter at download time. Each
                                    // small record's start time is subtracted from it to date the
                                    // record against now.
                                    hrvInnerTime=BinaryConversionUtils.hexStrToInt(hrvCounter4+hrvCounter3+hrvCounter2+hrvCounter1);
                                    BleLog.d("内部计时器="+hrvInnerTime);
                                    break;
                            }
                        }
                    } else if (packageIndex == 1) {
                        BleLog.d("接收硬件版本数据:" + Arrays.toString(data));
                    } else if (packageIndex == 2) {
                        BleLog.d("接收韧体版本数据:" + Arrays.toString(data));
                    } else if (packageIndex == 3) {
                        BleLog.d("接收软件版本数据:" + Arrays.toString(data));
                    } else {
                        BleLog.d("接收封包数据:" + Arrays.toString(data));
                        // As in addData, the first byte of each payload packet is skipped.
                        int len = data.length;
                        for (int i = 1; i < len; i++) {
                            byteList.add(data[i]);
                        }
                    }
                    packageIndex++;//解析计数
                }
            }
        };
        executor.execute(runnable);
    }

    /**
     * 当前所有的HRV变异心率小笔资料
     */
    public List<HRVSmallFileHeadPackage> getHeaderHateVariationList() {
        // Returns the field itself, not a copy, so a later reset also empties what the caller
        // holds.
        return hrvSmallFileHeadPackageList;
    }


    /**
     * 当前所有的HR小笔资料
     */
    public List<HRSmallFileHeadPackage> getHeaderHateList() {
        // Also the live field. It is filled while an HR file is parsed and is ready to read once
        // onHRVHRList reports.
        return hrSmallFileHeadPackageList;
    }

    /**
     * 根据档头包数据获得当前数据的指令类型
     */
    private Instruction getType(byte[] data) {
        String typeStr = BinaryConversionUtils.byteToHex(data[1]);
        int type = BinaryConversionUtils.hexStrToInt(typeStr);
        switch (type) {
            case 0:
            case 128:
                currentInstruction = Instruction.HATE;
                break;
            case 3:
                currentInstruction = Instruction.NOR_WAREFORM;
                break;
            case 5:
                currentInstruction = Instruction.UN_NOR_WAREFORM;
                break;
            case 64:
                currentInstruction = Instruction.HATE_VARIATION;
                break;
            case 16:
                currentInstruction = Instruction.DENSITY;
                break;
            case 17:
                currentInstruction = Instruction.STEP;
                break;
            case 65:
                currentInstruction = Instruction.EEG;
                break;
            case 81:
                currentInstruction = Instruction.TEMP;
                break;
            default:
                currentInstruction = null;
        }
        return currentInstruction;
    }

    /**
     * Works like getType for the HRV header, but reads the type from byte 4: 0, 14 and 128 select
     * HRV_HATE, 64 selects HRV_HATE_VARIATION, and anything else gives null.
     */
    private Instruction getHRVType(byte[] data) {
        String typeStr = BinaryConversionUtils.byteToHex(data[4]);
        int type = BinaryConversionUtils.hexStrToInt(typeStr);
        switch (type) {
            case 0:
            case 14:
            case 128:
                currentInstruction = Instruction.HRV_HATE;
                break;
            case 64:
                currentInstruction = Instruction.HRV_HATE_VARIATION;
                break;
            default:
                currentInstruction = null;
        }
        return currentInstruction;
    }

    /**
     * Decodes the common header. Multi-byte fields are little-endian, so each joined hex string
     * starts with the highest byte. The packet must hold at least 20 bytes, or the copy from
     * offset 12 throws.
     */
    private void parseHeader(byte[] data) {
        BleLog.d("pageIndex:" + packageIndex);
        BleLog.d("header Package:" + Arrays.toString(data));
        dataType = BinaryConversionUtils.hexStrToInt(BinaryConversionUtils.byteToHex(data[1]));
        String batchBytesHex = BinaryConversionUtils.byteToHex(data[2]);
        batchBytes = BinaryConversionUtils.hexStrToInt(batchBytesHex);

        String dataLengthHex1 = BinaryConversionUtils.byteToHex(data[3]);
        String dataLengthHex2 = BinaryConversionUtils.byteToHex(data[4]);
        String dataLengthHex3 = BinaryConversionUtils.byteToHex(data[5]);
        // Bytes 0x1F,0x00,0x00 join as 00001F, a total of 31, which leaves 20 data bytes after the
        // 11 subtracted below.
        String dataLengthHex = dataLengthHex3 + dataLengthHex2 + dataLengthHex1;
        dataLength = BinaryConversionUtils.hexStrToInt(dataLengthHex);
        dataLength = dataLength - 11;//减去除了数据以外的长度

        String intervalMsb = BinaryConversionUtils.byteToHex(data[6]);
        String intervalLsb = BinaryConversionUtils.byteToHex(data[7]);
        // data[7] is joined first, so data[6] is the low byte: 0x3C,0x00 gives an interval of 60.
        String intervalHexStr = intervalLsb + intervalMsb;
        interval = BinaryConversionUtils.hexStrToInt(intervalHexStr);//间隔

        String refTime1 = BinaryConversionUtils.byteToHex(data[8]);
        String refTime2 = BinaryConversionUtils.byteToHex(data[9]);
        String refTime3 = BinaryConversionUtils.byteToHex(data[10]);
        String refTime4 = BinaryConversionUtils.byteToHex(data[11]);
        String refTimeStr = refTime4 + refTime3 + refTime2 + refTime1;
        referenceTime = BinaryConversionUtils.hexStrToLong(refTimeStr);//小笔数据参考时间(start time)
        // Small values are taken as positions on the device clock and placed relative to now and
        // deviceTimeStamp. Larger values are added to 946684800 and scaled to milliseconds, so
        // 1000 gives 946685800000.
        if(referenceTime<100000000){
            realTime=now-(deviceTimeStamp-referenceTime)*1000;//使用设备时间戳
        }else {
            realTime = (946684800L + referenceTime) * 1000;
        }

        byte[] dataByte = new byte[8];
        // The header's payload bytes go into byteList whole; no leading byte is skipped, unlike
        // for later packets.
        System.arraycopy(data, 12, dataByte, 0, 8);//档头后面的8个byte是数据
        for (byte b : dataByte) {
            byteList.add(b);
        }
    }

    /**
     * Uses the same layout as parseHeader up to byte 11, then reads an end time from bytes 12 to
     * 15. The overhead is 15 instead of 11, the header's payload is 4 bytes at offset 16, and
     * dataType is not set here.
     */
    private void parseHeaderByDensity(byte[] data) {
        String batchBytesHex = BinaryConversionUtils.byteToHex(data[2]);
        batchBytes = BinaryConversionUtils.hexStrToInt(batchBytesHex);

        String dataLengthHex1 = BinaryConversionUtils.byteToHex(data[3]);
        String dataLengthHex2 = BinaryConversionUtils.byteToHex(data[4]);
        String dataLengthHex3 = BinaryConversionUtils.byteToHex(data[5]);
        String dataLengthHex = dataLengthHex3 + dataLengthHex2 + dataLengthHex1;
        dataLength = BinaryConversionUtils.hexStrToInt(dataLengthHex);
        dataLength = dataLength - 15;

        String intervalMsb = BinaryConversionUtils.byteToHex(data[6]);
        String intervalLsb = BinaryConversionUtils.byteToHex(data[7]);
        String intervalHexStr = intervalLsb + intervalMsb;
        interval = BinaryConversionUtils.hexStrToInt(intervalHexStr);//间隔

        String startTime1 = BinaryConversionUtils.byteToHex(data[8]);
        String startTime2 = BinaryConversionUtils.byteToHex(data[9]);
        String startTime3 = BinaryConversionUtils.byteToHex(data[10]);
        String startTime4 = BinaryConversionUtils.byteToHex(data[11]);
        String startTimeStr = startTime4 + startTime3 + startTime2 + startTime1;
        densityStartTime = BinaryConversionUtils.hexStrToLong(startTimeStr);

        String endTime1 = BinaryConversionUtils.byteToHex(data[12]);
        String endTime2 = BinaryConversionUtils.byteToHex(data[13]);
        String endTime3 = BinaryConversionUtils.byteToHex(data[14]);
        String endTime4 = BinaryConversionUtils.byteToHex(data[15]);
        String endTimeStr = endTime4 + endTime3 + endTime2 + endTime1;
        densityEndTime = BinaryConversionUtils.hexStrToLong(endTimeStr);

        // Both times are converted by the same rule as in parseHeader, but the branch is chosen by
        // the start time alone, so the end time follows whichever branch the start selects.
        if(densityStartTime<100000000){
            densityStartTime=now-(deviceTimeStamp-densityStartTime)*1000;//使用设备时间戳
            densityEndTime=now-(deviceTimeStamp-densityEndTime)*1000;
        }else {
            densityStartTime = (946684800L + densityStartTime) * 1000;
            densityEndTime = (946684800L + densityEndTime) * 1000;
        }

        byte[] dataByte = new byte[4];
        System.arraycopy(data, 16, dataByte, 0, 4);
        for (byte b : dataByte) {
            byteList.add(b);
        }
    }

    /**
     * Like the density header, except that bytes 12 to 15 hold maxStep and the start time feeds
     * realTime as in parseHeader.
     */
    private void parseHeaderByStep(byte[] data) {
        String batchBytesHex = BinaryConversionUtils.byteToHex(data[2]);
        batchBytes = BinaryConversionUtils.hexStrToInt(batchBytesHex);

        String dataLengthHex1 = BinaryConversionUtils.byteToHex(data[3]);
        String dataLengthHex2 = BinaryConversionUtils.byteToHex(data[4]);
        String dataLengthHex3 = BinaryConversionUtils.byteToHex(data[5]);
        String dataLengthHex = dataLengthHex3 + dataLengthHex2 + dataLengthHex1;
        dataLength = BinaryConversionUtils.hexStrToInt(dataLengthHex);
        dataLength = dataLength - 15;//减去除了数据以外的长度

        String intervalMsb = BinaryConversionUtils.byteToHex(data[6]);
        String intervalLsb = BinaryConversionUtils.byteToHex(data[7]);
        String intervalHexStr = intervalLsb + intervalMsb;
        interval = BinaryConversionUtils.hexStrToInt(intervalHexStr);//间隔

        String refTime1 = BinaryConversionUtils.byteToHex(data[8]);
        String refTime2 = BinaryConversionUtils.byteToHex(data[9]);
        String refTime3 = BinaryConversionUtils.byteToHex(data[10]);
        String refTime4 = BinaryConversionUtils.byteToHex(data[11]);
        String refTimeStr = refTime4 + refTime3 + refTime2 + refTime1;
        referenceTime = BinaryConversionUtils.hexStrToLong(refTimeStr);//小笔数据参考时间(start time)

        if(referenceTime<100000000){
            realTime=now-(deviceTimeStamp-referenceTime)*1000;//使用设备时间戳
        }else {
            realTime = (946684800L + referenceTime) * 1000;
        }

        String max1 = BinaryConversionUtils.byteToHex(data[12]);
        String max2 = BinaryConversionUtils.byteToHex(data[13]);
        String max3 = BinaryConversionUtils.byteToHex(data[14]);
        String max4 = BinaryConversionUtils.byteToHex(data[15]);
        String maxStr = max4 + max3 + max2 + max1;
        maxStep = BinaryConversionUtils.hexStrToInt(maxStr);

        byte[] dataByte = new byte[4];
        System.arraycopy(data, 16, dataByte, 0, 4);
        for (byte b : dataByte) {
            byteList.add(b);
        }
    }

    /**
     * Full reset between download sessions: on top of clearCache it drops the instruction, the
     * interval, the page counter and the accumulated HR and HRV lists.
     */
    public void reset() {
        interval = 0;
        currentInstruction = null;
        curPage = 0;
        hrSmallFileHeadPackageList.clear();
        hrvSmallFileHeadPackageList.clear();
        clearCache();
    }

    /**
     * Per-file reset. packageIndex 0 makes the next packet a header again and now -1 lets it take
     * a fresh arrival time, while curPage and the small-record lists are kept. It also clears
     * deviceName, so setDeviceName must be called after it.
     */
    public void clearCache() {
        batchBytes = 0;
        referenceTime = 0;
        realTime = 0;
        dataLength = 0;
        packageIndex = 0;
        dataType = 0;
        byteList.clear();
        hrvInformationCount = 0;
        hrvInformationBytesTotal = 0;
        now = -1;
        deviceName = null;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * 取出已收到的数据，长度不超过档头给定的数据长度
     */
    private Byte[] copyReceivedData() {
        Byte[] src = byteList.toArray(new Byte[byteList.size()]);
        int length = Math.max(0, Math.min(dataLength, src.length));
        Byte[] srcCopy = new Byte[length];
        System.arraycopy(src, 0, srcCopy, 0, length);
        return srcCopy;
    }

    /**
     * Reads one unsigned byte per sample, dated realTime plus i intervals: with interval 60,
     * sample 2 lands at realTime + 120000 ms. The list goes out as message 8.
     */
    private void parseTempList() {
        Byte[] srcCopy = copyReceivedData();
        final List<Temperature> list = new ArrayList<>();
        int len = srcCopy.length;
        for (int i = 0; i < len; i++) {
            int temp = srcCopy[i];
            // Java bytes are signed, so adding 256 restores the range 0 to 255: -56 becomes 200.
            if (temp < 0) {
                temp += 256;
            }
            long time = realTime + i * interval * 1000;
            Temperature tempData = new Temperature();
            tempData.setTemp(temp);
            tempData.setTimestamp(time);
            tempData.setPage(curPage);
            list.add(tempData);
        }
        // Timestamps already rise with i, and Collections.sort is stable, so equal times (interval
        // 0) keep byte order.
        Collections.sort(list, new Comparator<Temperature>() {
            @Override
            public int compare(Temperature o1, Temperature o2) {
                return (int) (o1.getTimestamp() - o2.getTimestamp());
            }
        });
        Message msg = handler.obtainMessage(8, list);
        handler.sendMessage(msg);
    }

    /**
     * Splits the payload into records of batchBytes bytes, decodes each with parseBrainWave, and
     * posts them newest first as message 7.
     */
    private void parseEEGList() {
        Byte[] srcCopy = copyReceivedData();
        final List<BrainWave> list = new ArrayList<>();
        // parseBrainWave reads 18 bytes, so a batchBytes value below 18 gives an empty list. A
        // trailing partial record is dropped.
        final int recordCount = batchBytes >= 18 ? srcCopy.length / batchBytes : 0;

        // Walking backwards dates the last record at realTime. With 3 records and interval 2,
        // record 2 gets realTime, record 1 gets +2000 ms and record 0 gets +4000 ms.
        for (int i = recordCount - 1; i >= 0; i--) {
            Byte[] bytes = new Byte[batchBytes];
            System.arraycopy(srcCopy, i * batchBytes, bytes, 0, batchBytes);
            final BrainWave brainWave = parseBrainWave(bytes);
            long time = realTime + (recordCount - i - 1) * interval * 1000;
            brainWave.setTimestamp(time);
            brainWave.setPage(curPage);
            list.add(brainWave);
        }
        // Unlike the other lists this one is sorted by descending time, which for the example
        // above gives records 0, 1, 2 in payload order.
        Collections.sort(list, new Comparator<BrainWave>() {
            @Override
            public int compare(BrainWave o1, BrainWave o2) {
                return (int) (o2.getTimestamp() - o1.getTimestamp());
            }
        });
        Message msg = handler.obtainMessage(7, list);
        handler.sendMessage(msg);
    }


    /**
     * Reads one unsigned byte per heart rate sample. The timing direction depends on dataType, and
     * the sorted list is wrapped in HateData for message 1.
     */
    private void parseHateList() {
        Byte[] srcCopy = copyReceivedData();
        final List<Hate> list = new ArrayList<>();
        // With dataType 0 the last byte is the oldest. For 3 bytes and interval 1, byte 2 gets
        // realTime, byte 1 gets +1000 and byte 0 gets +2000, so after sorting the list runs from
        // byte 2 to byte 0.
        if (dataType == 0) {
            int len = srcCopy.length;
            for (int i = len - 1; i >= 0; i--) {
                int temp = srcCopy[i];
                if (temp < 0) {
                    temp += 256;
                }
                long time = realTime + (len - i - 1) * interval * 1000;
                Hate tempData = new Hate();
                tempData.setHate(temp);
                tempData.setTimestamp(time);
                tempData.setPage(curPage);
                list.add(tempData);
            }
        } else {
            // Any other dataType, including 128, which getType also maps to HATE, dates byte 0
            // first and keeps payload order.
            int len = srcCopy.length;
            for (int i = 0; i < len; i++) {
                int temp = srcCopy[i];
                if (temp < 0) {
                    temp += 256;
                }
                long time = realTime + i * interval * 1000;
                Hate tempData = new Hate();
                tempData.setHate(temp);
                tempData.setTimestamp(time);
                tempData.setPage(curPage);
                list.add(tempData);
            }
        }

        Collections.sort(list, new Comparator<Hate>() {
            @Override
            public int compare(Hate o1, Hate o2) {
                return (int) (o1.getTimestamp() - o2.getTimestamp());
            }
        });
        HateData hateData = new HateData();
        hateData.setmList(list);
        Message msg = handler.obtainMessage(1, hateData);
        handler.sendMessage(msg);
    }


    /**
     * Decodes signed 16-bit samples and scales them. All points share realTime, so the stable sort
     * keeps arrival order. The list goes out as message 2.
     */
    private void parseNorWaveformList() {
        Byte[] srcCopy = copyReceivedData();
        // batchBytes is divided by 8 to get the bytes per point, so 16 gives 2. Anything below 2
        // yields an empty list, and leftover bytes are dropped.
        final int pointSize = batchBytes / 8;
        final int pointCount = pointSize >= 2 ? srcCopy.length / pointSize : 0;
        final List<NorWaveform> list = new ArrayList<>();
        for (int i = 0; i < pointCount; i++) {
            Byte[] bytes = new Byte[pointSize];
            System.arraycopy(srcCopy, i * pointSize, bytes, 0, pointSize);
            // The variable named low holds bytes[1], which is multiplied by 256, so bytes[1] is
            // the upper byte. When pointSize exceeds 2, only the first two bytes of each point are
            // read.
            int low = bytes[1];
            int high = bytes[0];
            if (low < 0) {
                low += 256;
            }
            if (high < 0) {
                high += 256;
            }
            int intValue = low * 256 + high;
            double rawData = 0;
            // Two's complement: 0x00,0x80 gives 32768, which becomes -32768.
            if (intValue < 32768) {
                rawData = intValue;
            } else {
                rawData = intValue - 65536;
            }
            // For -32768: times 1.2 over 32768 gives -1.2, then dividing by 74.85 and multiplying
            // by 1000 gives about -16.03.
            double data = rawData * 1.2 / 32768 / 74.85 * 1000;//实际计算的是以μV为单位的，所以要乘以1000
            // Every point gets the same timestamp; no per-sample offset is added.
            long time = realTime;
            NorWaveform tempData = new NorWaveform();
            tempData.setData(data);
            tempData.setTimestamp(time);
            tempData.setPage(curPage);
            list.add(tempData);
        }
        Collections.sort(list, new Comparator<NorWaveform>() {
            @Override
            public int compare(NorWaveform o1, NorWaveform o2) {
                return (int) (o1.getTimestamp() - o2.getTimestamp());
            }
        });
        Message msg = handler.obtainMessage(2, list);
        handler.sendMessage(msg);
    }

    /**
     * Uses the same point size, decoding and scaling as parseNorWaveformList, producing
     * UnNorWaveform beans sent as message 3.
     */
    private void parseUnNorWaveformList() {
        Byte[] srcCopy = copyReceivedData();
        // batchBytes / 8 gives the bytes per point, the same as for the normal waveform.
        final int pointSize = batchBytes / 8;
        final int pointCount = pointSize >= 2 ? srcCopy.length / pointSize : 0;
        List<UnNorWaveform> list = new ArrayList<>();
        for (int i = 0; i < pointCount; i++) {
            Byte[] bytes = new Byte[pointSize];
            System.arraycopy(srcCopy, i * pointSize, bytes, 0, pointSize);
            int low = bytes[1];
            int high = bytes[0];
            if (low < 0) {
                low += 256;
            }
            if (high < 0) {
                high += 256;
            }
            int intValue = low * 256 + high;
            double rawData = 0;
            if (intValue < 32768) {
                rawData = intValue;
            } else {
                rawData = intValue - 65536;
            }
            double data = rawData * 1.2 / 32768 / 74.85 * 1000;//实际计算的是以μV为单位的，所以要乘以1000
            long time = realTime;
            UnNorWaveform tempData = new UnNorWaveform();
            tempData.setData(data);
            tempData.setPage(curPage);
            tempData.setTimestamp(time);
            list.add(tempData);
        }
        Collections.sort(list, new Comparator<UnNorWaveform>() {
            @Override
            public int compare(UnNorWaveform o1, UnNorWaveform o2) {
                return (int) (o1.getTimestamp() - o2.getTimestamp());
            }
        });
        Message msg = handler.obtainMessage(3, list);
        handler.sendMessage(msg);
    }

    /**
     * Reads one 16-bit little-endian count per point into a single Density that carries the
     * header's start and end times, sent as message 5.
     */
    private void parseDensityList() {
        Byte[] srcCopy = copyReceivedData();
        final int pointSize = batchBytes / 8;
        final int pointCount = pointSize >= 2 ? srcCopy.length / pointSize : 0;
        Density temp = new Density();
        temp.setStartTime(densityStartTime);
        temp.setEndTime(densityEndTime);
        for (int i = 0; i < pointCount; i++) {
            Byte[] bytes = new Byte[pointSize];
            System.arraycopy(srcCopy, i * pointSize, bytes, 0, pointSize);
            String hb = BinaryConversionUtils.byteToHex(bytes[0]);
            String lb = BinaryConversionUtils.byteToHex(bytes[1]);
            // bytes[0] is the low byte: 0x2C,0x01 joins as 012C, which is 300.
            String countHex = lb + hb;
            int count = BinaryConversionUtils.hexStrToInt(countHex);
            String desc = null;
            // Indexes 0 and 96 get fixed labels; every other index gets a label that begins with
            // the number 96 + i.
            switch (i) {
                case 0:
                    desc = "40-96bpm总个数(秒)";
                    break;
                case 96:
                    desc = "运动密度每1秒Counter 一次";
                    break;
                default:
                    desc = (96 + i) + "190 bpm总个数(秒)";
                    break;
            }
            temp.add(count, desc);
        }
        temp.setPage(curPage);
        Message msg = handler.obtainMessage(5, temp);
        handler.sendMessage(msg);
    }

    private void parseStepList() {
        Byte[] srcCopy = copyReceivedData();
        final int pointSize = batchBytes / 8;
        // Step count i is record i's pointSize bytes, little-endian. The number of counts read is
        // the payload length divided by pointSize.
        final int pointCount = pointSize > 0 ? srcCopy.length / pointSize : 0;

        List<Step> list = new ArrayList<>();
        for (int i = 0; i < pointCount; i++) {
            String hex = "";
            for (int j = 0; j < pointSize; j++) {
                // Prepending makes byte 0 the lowest. With pointSize 2, bytes 0x34,0x12 build
                // 1234, which is 4660.
                hex = BinaryConversionUtils.byteToHex(srcCopy[i * pointSize + j]) + hex;
            }
            int stepCount = BinaryConversionUtils.hexStrToInt(hex);
            Step tempData = new Step();
            long time = realTime + i * interval * 1000;
            tempData.setStep(stepCount);
            tempData.setTimestamp(time);
            tempData.setPage(curPage);
            list.add(tempData);
        }
        Collections.sort(list, new Comparator<Step>() {
            @Override
            public int compare(Step o1, Step o2) {
                return (int) (o1.getTimestamp() - o2.getTimestamp());
            }
        });
        Message msg = handler.obtainMessage(6, list);
        handler.sendMessage(msg);
    }

    /**
     * 从全部的小笔资料中解析出子包小笔资料
     */
    private void parseHRVHateList() {
        // Unlike the other parsers, this one reads byteList without trimming it. Records are 1211
        // bytes apart, each an 11-byte header followed by up to 1200 heart rate bytes.
        Byte[] src = byteList.toArray(new Byte[byteList.size()]);
        int realBytesTotal = hrvInformationBytesTotal - 76;
        int len = 1200 + 11;//这个是一个小簿资料的总len=1200+11

        BleLog.d("共收集到" + src.length + "个字节");
        // If fewer bytes arrived than the header total minus 76, nothing is parsed. The exception
        // below is thrown on the worker thread, and no message 9 is sent.
        if (byteList.size() >= realBytesTotal) {
            // Stops after hrvInformationCount records or when the next 11-byte header would run
            // past the data. For example, record i = 1 has its header at offset 1211 and its
            // samples from 1222.
            for (int i = 0; i < hrvInformationCount && (long) i * len + 11 <= src.length; i++) {
                //一、获取小笔档头的封包
                final Byte[] headerPackage = new Byte[11];
                System.arraycopy(src, i * len, headerPackage, 0, 11);
                BleLog.d("当前第" + (i + 1) + "小档头封包起始位置：" + i * len);
                BleLog.d("档头封包：" + Arrays.toString(headerPackage));
                // A negative byte 10 (high bit set) stops the whole parse and sends message 9
                // carrying true. Records parsed before it stay in the list.
                int headerLastByte = headerPackage[10];
                if (headerLastByte < 0) {
                    Message message = handler.obtainMessage(9);
                    message.obj = true;
                    handler.sendMessage(message);
                    return;
                }
                //二、解析小笔资料头封包,获取开始时间封包
                String startTime1 = BinaryConversionUtils.byteToHex(headerPackage[7]);
                String startTime2 = BinaryConversionUtils.byteToHex(headerPackage[8]);
                String startTime3 = BinaryConversionUtils.byteToHex(headerPackage[9]);
                String startTime4 = BinaryConversionUtils.byteToHex(headerPackage[10]);
                String startTimeStr = startTime4 + startTime3 + startTime2 + startTime1;
                // This local shadows the field, as realTime does below, so the fields used by
                // addData's parsers are left unchanged.
                long referenceTime = BinaryConversionUtils.hexStrToLong(startTimeStr);//小笔数据参考时间(start time)

                //获取间隔
                int arrhythmiaCount = 0;//心率失常次数
                //当韧体版本不低于1.2.e的时候就按照新的解析方式解析数据,心率的数据中增加了心率失常次数，所以获取心率的间隔要忽略新增的这一位
                if (hrvSerialNumber >= VersionConvertUtil.getVersionId("1.2.e")) {
                    String intervalStr1 = BinaryConversionUtils.byteToHex(headerPackage[5]);
                    interval = BinaryConversionUtils.hexStrToInt(intervalStr1);
                    String arrhythmiaCountHex = BinaryConversionUtils.byteToHex(headerPackage[6]);
                    arrhythmiaCount = BinaryConversionUtils.hexStrToInt(arrhythmiaCountHex);
                    BleLog.d("HR数据间隔:" + interval);
                    BleLog.d("arrhythmiaCount:" + arrhythmiaCount);
                } else {
                    String intervalStr1 = BinaryConversionUtils.byteToHex(headerPackage[5]);
                    String intervalStr2 = BinaryConversionUtils.byteToHex(headerPackage[6]);
                    String intervalStr = intervalStr2 + intervalStr1;
                    interval = BinaryConversionUtils.hexStrToInt(intervalStr);
                    BleLog.d("HR数据间隔:" + interval);
                }

                //获取长度
                String strLength1 = BinaryConversionUtils.byteToHex(headerPackage[2]);
                String strLength2 = BinaryConversionUtils.byteToHex(headerPackage[3]);
                String strLength3 = BinaryConversionUtils.byteToHex(headerPackage[4]);
                String strLength = strLength3 + strLength2 + strLength1;
                int length = BinaryConversionUtils.hexStrToInt(strLength);
                // The stored length includes the 11-byte header, so 611 leaves 600 samples.
                length = length - 11;
                BleLog.d("该档实际上可以存储的HR个数是:" + length);
                //三、解析HR数据
                long realTime = now - (hrvInnerTime - referenceTime) * 1000;
                final List<Hate> list = new ArrayList<>();
                int startPosition = 11 + i * len;
                // Bounded by both the header's count and the bytes actually received.
                for (int j = 0; j < length && startPosition + j < src.length; j++) {
                    int curHrv = src[startPosition + j];
                    if (curHrv < 0) {
                        curHrv += 256;
                    }
                    long curTime = realTime + interval * 1000 * j;
                    Hate tempData = new Hate();
                    tempData.setHate(curHrv);
                    tempData.setTimestamp(curTime);
                    tempData.setPage(curPage);
                    list.add(tempData);
                }

                Collections.sort(list, new Comparator<Hate>() {
                    @Override
                    public int compare(Hate o1, Hate o2) {
                        return (int) (o1.getTimestamp() - o2.getTimestamp());
                    }
                });
                HRSmallFileHeadPackage headPackage = new HRSmallFileHeadPackage();
                headPackage.setHateList(list);
                headPackage.setArrhythmiaCount(arrhythmiaCount);
                hrSmallFileHeadPackageList.add(headPackage);
            }

            // Reaching this point means every available record was read. Message 9 with false
            // reports that, and the records are in hrSmallFileHeadPackageList.
            Message message = handler.obtainMessage(9);
            message.obj = false;
            handler.sendMessage(message);
        } else {
            throw new IllegalArgumentException("接收到的小笔资料总长度小于大档头给定的值");
        }
    }

    /**
     * 解析HRV变异心率
     */
    private void parseHRVHateVariationList() {
        // Uses the same framing as parseHRVHateList, but with 1271-byte records: an 11-byte header
        // and up to 60 entries of 21 bytes (60 × 21 = 1260).
        Byte[] src = byteList.toArray(new Byte[byteList.size()]);
        int realBytesTotal = hrvInformationBytesTotal - 76;
        int len = 1260 + 11;//这个是一个小笔资料的总len=1260+11
        BleLog.d("共收集到" + src.length + "个字节");
        if (byteList.size() >= realBytesTotal) {
            for (int i = 0; i < hrvInformationCount && (long) i * len + 11 <= src.length; i++) {
                //一、获取小笔档头的封包
                final Byte[] headerPackage = new Byte[11];
                System.arraycopy(src, i * len, headerPackage, 0, 11);
                BleLog.d("当前第" + (i + 1) + "小档头封包起始位置：" + i * len);
                BleLog.d("档头封包：" + Arrays.toString(headerPackage));
                int headerLastByte = headerPackage[10];
                // Uses the same stop rule as the HR list, reported as message 10 with true.
                if (headerLastByte < 0) {
                    Message message = handler.obtainMessage(10);
                    message.obj = true;
                    handler.sendMessage(message);
                    return;
                }
                //二、解析小笔资料头封包,获取开始时间封包
                String startTime1 = BinaryConversionUtils.byteToHex(headerPackage[7]);
                String startTime2 = BinaryConversionUtils.byteToHex(headerPackage[8]);
                String startTime3 = BinaryConversionUtils.byteToHex(headerPackage[9]);
                String startTime4 = BinaryConversionUtils.byteToHex(headerPackage[10]);
                String startTimeStr = startTime4 + startTime3 + startTime2 + startTime1;
                long referenceTime = BinaryConversionUtils.hexStrToLong(startTimeStr);//获取开始时间:小笔数据参考时间(start time)

                //获取间隔
                String intervalStr1 = BinaryConversionUtils.byteToHex(headerPackage[5]);
                String intervalStr2 = BinaryConversionUtils.byteToHex(headerPackage[6]);
                String intervalStr = intervalStr2 + intervalStr1;
                // Here the interval is always two bytes and kept in a local, so the interval field
                // and getInterval are not touched.
                int interval = BinaryConversionUtils.hexStrToInt(intervalStr);
                BleLog.d("HR数据间隔:" + interval);
                //获取长度
                String strLength1 = BinaryConversionUtils.byteToHex(headerPackage[2]);
                String strLength2 = BinaryConversionUtils.byteToHex(headerPackage[3]);
                String strLength3 = BinaryConversionUtils.byteToHex(headerPackage[4]);
                String strLength = strLength3 + strLength2 + strLength1;
                int length = BinaryConversionUtils.hexStrToInt(strLength);
                BleLog.d("HRV变异心率的长度:" + length);
                int bytes = 21;
                // Entries per record are the length minus the 11-byte header, divided by 21, so
                // 431 gives 20 entries.
                int size = (length - 11) / bytes;
                //三、解析变异心率数据
                //当前最早的数据时间
                long realTime = now - (hrvInnerTime - referenceTime) * 1000;
                BleLog.d("起始时间:" + realTime);
                final List<HateVariation> list = new ArrayList<>();

                int startPosition = 11 + i * len;
                int num = 60;
                // Reads at most 60 entries, and no more than the header's size or what fully fits
                // in the received bytes.
                for (int j = 0; j < num && j < size && startPosition + (j + 1) * bytes <= src.length; j++) {
                    Byte[] temp = new Byte[bytes];
                    System.arraycopy(src, startPosition + j * bytes, temp, 0, bytes);
                    final HateVariation hateVariation = parseHateVariation(temp);
                    long tempTime = realTime + interval * 1000 * j;
                    hateVariation.setTimestamp(tempTime);
                    hateVariation.setPage(curPage);
                    list.add(hateVariation);

                }
                Collections.sort(list, new Comparator<HateVariation>() {
                    @Override
                    public int compare(HateVariation o1, HateVariation o2) {
                        return (int) (o1.getTimestamp() - o2.getTimestamp());
                    }
                });
                HRVSmallFileHeadPackage headPackage = new HRVSmallFileHeadPackage();
                headPackage.setHateVariationList(list);
                hrvSmallFileHeadPackageList.add(headPackage);

            }

            // Message 10 with false marks a complete pass, and the results are read through
            // getHeaderHateVariationList.
            Message message = handler.obtainMessage(10);
            message.obj = false;
            handler.sendMessage(message);

        } else {
            throw new IllegalArgumentException("接收到的小笔资料总长度小于大档头给定的值");
        }
    }

    /**
     * Handles HATE_VARIATION outside the HRV flow: splits the trimmed payload into 21-byte
     * entries, dates each i intervals after realTime, and posts them as message 4.
     */
    private void parseHateVariationList() {
        Byte[] srcCopy = copyReceivedData();
        // The header's batchBytes is overwritten with the fixed entry size, so parseHateVariation
        // always gets 21 bytes. A trailing partial entry is dropped, so 50 bytes give 2 entries.
        batchBytes = 21;
        final int recordCount = srcCopy.length / batchBytes;
        List<HateVariation> list = new ArrayList<>();
        for (int i = 0; i < recordCount; i++) {
            Byte[] bytes = new Byte[batchBytes];
            System.arraycopy(srcCopy, i * batchBytes, bytes, 0, batchBytes);
            final HateVariation hateVariation = parseHateVariation(bytes);
            long time = realTime + i * interval * 1000;
            hateVariation.setTimestamp(time);
            hateVariation.setPage(curPage);
            list.add(hateVariation);
        }
        Collections.sort(list, new Comparator<HateVariation>() {
            @Override
            public int compare(HateVariation o1, HateVariation o2) {
                return (int) (o1.getTimestamp() - o2.getTimestamp());
            }
        });
        Message msg = handler.obtainMessage(4, list);
        handler.sendMessage(msg);
    }

    /**
     * 解析一笔HRV变异心率的数据(21个字节,小端序)
     */
    private HateVariation parseHateVariation(Byte[] data) {
        // Fields in order: meanRRI, maxRRI and minRRI as 16-bit values, sdnn and rmssd as 24-bit
        // values over 100, nn50 as 16 bits, pnn50 as one byte, then lfp and hfp as 24-bit values
        // over 100.
        HateVariation result = new HateVariation();
        String b0 = BinaryConversionUtils.byteToHex(data[0]);
        String b1 = BinaryConversionUtils.byteToHex(data[1]);
        String meanRRIStr = b1 + b0;
        int meanRRI = BinaryConversionUtils.hexStrToInt(meanRRIStr);
        result.setMeanRRI(meanRRI);

        String b2 = BinaryConversionUtils.byteToHex(data[2]);
        String b3 = BinaryConversionUtils.byteToHex(data[3]);
        String maxRRIStr = b3 + b2;
        int maxRRI = BinaryConversionUtils.hexStrToInt(maxRRIStr);
        result.setMaxRRI(maxRRI);


        String b4 = BinaryConversionUtils.byteToHex(data[4]);
        String b5 = BinaryConversionUtils.byteToHex(data[5]);
        String minRRIStr = b5 + b4;
        int minRRI = BinaryConversionUtils.hexStrToInt(minRRIStr);
        result.setMinRRI(minRRI);


        String b6 = BinaryConversionUtils.byteToHex(data[6]);
        String b7 = BinaryConversionUtils.byteToHex(data[7]);
        String b8 = BinaryConversionUtils.byteToHex(data[8]);
        String sdnnStr = b8 + b7 + b6;
        int sdnnInt = BinaryConversionUtils.hexStrToInt(sdnnStr);
        // Converts hundredths to a float: bytes 0x10,0x27,0x00 read as 10000 and give 100.0.
        float sdnn = 1.0f * sdnnInt / 100;
        result.setSdnn(sdnn);

        String b9 = BinaryConversionUtils.byteToHex(data[9]);
        String b10 = BinaryConversionUtils.byteToHex(data[10]);
        String b11 = BinaryConversionUtils.byteToHex(data[11]);
        String rmssdStr = b11 + b10 + b9;
        int rmssdInt = BinaryConversionUtils.hexStrToInt(rmssdStr);
        float rmssd = 1.0f * rmssdInt / 100;
        result.setRmssd(rmssd);

        String b12 = BinaryConversionUtils.byteToHex(data[12]);
        String b13 = BinaryConversionUtils.byteToHex(data[13]);
        String nn50Str = b13 + b12;
        int nn50 = BinaryConversionUtils.hexStrToInt(nn50Str);
        result.setNn50(nn50);


        String b14 = BinaryConversionUtils.byteToHex(data[14]);
        int pnn50 = BinaryConversionUtils.hexStrToInt(b14);
        result.setPnn50(pnn50);


        String b15 = BinaryConversionUtils.byteToHex(data[15]);
        String b16 = BinaryConversionUtils.byteToHex(data[16]);
        String b17 = BinaryConversionUtils.byteToHex(data[17]);
        String lfpStr = b17 + b16 + b15;
        int lfpInt = BinaryConversionUtils.hexStrToInt(lfpStr);
        float lfp = 1.0f * lfpInt / 100;
        result.setLfp(lfp);


        String b18 = BinaryConversionUtils.byteToHex(data[18]);
        String b19 = BinaryConversionUtils.byteToHex(data[19]);
        String b20 = BinaryConversionUtils.byteToHex(data[20]);
        String hfpStr = b20 + b19 + b18;
        int hfpInt = BinaryConversionUtils.hexStrToInt(hfpStr);
        float hfp = 1.0f * hfpInt / 100;
        result.setHfp(hfp);
        return result;

    }

    /**
     * Decodes 9 little-endian 16-bit powers from bytes 0 to 17, in the order delta, theta, alpha
     * low, mid and high, beta low, mid and high, then gamma. Callers must pass at least 18 bytes.
     */
    private BrainWave parseBrainWave(Byte[] data) {
        BrainWave result = new BrainWave();
        String b0 = BinaryConversionUtils.byteToHex(data[0]);
        String b1 = BinaryConversionUtils.byteToHex(data[1]);
        String hexStr0 = b1 + b0;
        int deltaPower = BinaryConversionUtils.hexStrToInt(hexStr0);
        result.setDeltaPower(deltaPower);

        String b2 = BinaryConversionUtils.byteToHex(data[2]);
        String b3 = BinaryConversionUtils.byteToHex(data[3]);
        String hexStr1 = b3 + b2;
        int ThetaPower = BinaryConversionUtils.hexStrToInt(hexStr1);
        result.setThetaPower(ThetaPower);

        String b4 = BinaryConversionUtils.byteToHex(data[4]);
        String b5 = BinaryConversionUtils.byteToHex(data[5]);
        String hexStr2 = b5 + b4;
        int alphaLowPower = BinaryConversionUtils.hexStrToInt(hexStr2);
        result.setAlphaLowPower(alphaLowPower);

        String b6 = BinaryConversionUtils.byteToHex(data[6]);
        String b7 = BinaryConversionUtils.byteToHex(data[7]);
        String hexStr3 = b7 + b6;
        int alphaMidPower = BinaryConversionUtils.hexStrToInt(hexStr3);
        result.setAlphaMidPower(alphaMidPower);

        String b8 = BinaryConversionUtils.byteToHex(data[8]);
        String b9 = BinaryConversionUtils.byteToHex(data[9]);
        String hexStr4 = b9 + b8;
        int alphaHighPower = BinaryConversionUtils.hexStrToInt(hexStr4);
        result.setAlphaHighPower(alphaHighPower);

        String b10 = BinaryConversionUtils.byteToHex(data[10]);
        String b11 = BinaryConversionUtils.byteToHex(data[11]);
        String hexStr5 = b11 + b10;
        int betaLowPower = BinaryConversionUtils.hexStrToInt(hexStr5);
        result.setBetaLowPower(betaLowPower);

        String b12 = BinaryConversionUtils.byteToHex(data[12]);
        String b13 = BinaryConversionUtils.byteToHex(data[13]);
        String hexStr6 = b13 + b12;
        int betaMidPower = BinaryConversionUtils.hexStrToInt(hexStr6);
        result.setBetaMidPower(betaMidPower);

        String b14 = BinaryConversionUtils.byteToHex(data[14]);
        String b15 = BinaryConversionUtils.byteToHex(data[15]);
        String hexStr7 = b15 + b14;
        int betaHighPower = BinaryConversionUtils.hexStrToInt(hexStr7);
        result.setBetaHighPower(betaHighPower);

        String b16 = BinaryConversionUtils.byteToHex(data[16]);
        String b17 = BinaryConversionUtils.byteToHex(data[17]);
        String hexStr8 = b17 + b16;
        int gammaPower = BinaryConversionUtils.hexStrToInt(hexStr8);
        result.setGammaPower(gammaPower);

        return result;
    }

    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates the parser, and that thread must have one. Callbacks run there, never on the
     * executor.
     */
    private Handler handler = new Handler() {
        // Holds the last finish flag from message 9 or 10, kept only to pass on to the listener.
        private boolean finish;

        @Override
        public void handleMessage(Message msg) {
            // Codes 1 to 8 come from the single-file parsers and codes 9 and 10 from the HRV
            // parsers. Each object is cast to the type its parser posted.
            if (onDataResultListener != null) {
                switch (msg.what) {
                    case 1:
                        onDataResultListener.onHateList((HateData) msg.obj);
                        break;
                    case 2:
                        onDataResultListener.onNorWaveformList((List<NorWaveform>) msg.obj);
                        break;
                    case 3:
                        onDataResultListener.onUnNorWaveformList((List<UnNorWaveform>) msg.obj);
                        break;
                    case 4:
                        onDataResultListener.onHateVariationList((List<HateVariation>) msg.obj);
                        break;
                    case 5:
                        onDataResultListener.onDensity((Density) msg.obj);
                        break;
                    case 6:
                        onDataResultListener.onStepList((List<Step>) msg.obj);
                        break;
                    case 7:
                        onDataResultListener.onBrainWaveList((List<BrainWave>) msg.obj);
                        break;
                    case 8:
                        onDataResultListener.onTempList((List<Temperature>) msg.obj);
                        break;
                    case 9:
                        finish = (Boolean) msg.obj;
                        onDataResultListener.onHRVHRList(finish);
                        break;
                    case 10:
                        finish = (Boolean) msg.obj;
                        onDataResultListener.onHRVHateVariationList(finish);
                        break;
                    default:

                        break;
                }
                // Counts only results that reached a listener, so beans built afterwards carry the
                // next page number.
                curPage++;
            }
        }
    };

    /**
     * Device counter from the HRV header, read by both HRV parsers. Neither clearCache nor reset
     * changes it.
     */
    private int hrvInnerTime;//内部计时器

    /**
     * Callbacks run on the handler's thread. The list callbacks receive the decoded beans, while
     * the two HRV callbacks receive only a flag, with the data held in the parser's head-package
     * lists.
     */
    public interface OnDataResultListener {
        void onHateList(HateData hateData);

        void onNorWaveformList(List<NorWaveform> list);

        void onUnNorWaveformList(List<UnNorWaveform> list);

        void onDensity(Density density);

        void onStepList(List<Step> density);

        void onHateVariationList(List<HateVariation> list);

        void onBrainWaveList(List<BrainWave> list);

        void onTempList(List<Temperature> list);


        /**
         * true when a small-record header with a negative last byte stopped parsing early, false
         * after a full pass.
         */
        void onHRVHRList(boolean finish);

        void onHRVHateVariationList(boolean finish);
    }

}
