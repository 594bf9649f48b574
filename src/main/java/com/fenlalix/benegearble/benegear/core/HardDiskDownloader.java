/*
 * Downloads stored sensor records from one device over BLE, running a queue of instructions in
 * order and handing the gathered data to a listener. Each step starts the next one from its own
 * success callback: connect if needed, read the device clock, write the instruction's command,
 * read the remaining record count, subscribe to notifications and request six packets, then feed
 * the notified bytes into a HardDiskDataParser. The parser's callbacks add each decoded batch to
 * the container for the device type and write *next# (or *finish# for GW), which loops back to the
 * count read. An instruction ends when the count reaches zero, a batch is empty or a batch falls
 * before the download end time; ending merges cached HRV packages into pages, writes *next#,
 * resets per-instruction state and posts to the Handler, which starts the next instruction or
 * reports success. A failed step reports an error, writes *error# and disconnects, except a failed
 * count read, which only reports.
 */
package com.fenlalix.benegearble.benegear.core;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Message;

import com.fenlalix.benegearble.BleManager;
import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.bean.Instruction;
import com.fenlalix.benegearble.benegear.bean.ecgplus.Density;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusHardDiskData;
import com.fenlalix.benegearble.benegear.bean.ecgplus.Hate;
import com.fenlalix.benegearble.benegear.bean.ecgplus.NorWaveform;
import com.fenlalix.benegearble.benegear.bean.ecgplus.Step;
import com.fenlalix.benegearble.benegear.bean.ecgplus.UnNorWaveform;
import com.fenlalix.benegearble.benegear.bean.eeg.BrainWave;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGHardDiskData;
import com.fenlalix.benegearble.benegear.bean.hrv.HRSmallFileHeadPackage;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVHardDiskData;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVSmallFileHeadPackage;
import com.fenlalix.benegearble.benegear.bean.hrv.HateData;
import com.fenlalix.benegearble.benegear.bean.hrv.HateVariation;
import com.fenlalix.benegearble.benegear.bean.temp.Temperature;
import com.fenlalix.benegearble.benegear.listener.OnDownloadHardDiskDataListener;
import com.fenlalix.benegearble.benegear.utils.BinaryConversionUtils;
import com.fenlalix.benegearble.benegear.utils.DateUtils;
import com.fenlalix.benegearble.callback.BleGattCallback;
import com.fenlalix.benegearble.callback.BleNotifyCallback;
import com.fenlalix.benegearble.callback.BleReadCallback;
import com.fenlalix.benegearble.callback.BleWriteCallback;
import com.fenlalix.benegearble.data.BleDevice;
import com.fenlalix.benegearble.exception.BleException;
import com.fenlalix.benegearble.utils.BleLog;
import com.fenlalix.benegearble.utils.VersionConvertUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The instruction queue is consumed as the download runs and the containers only grow, so a second
 * download() on the same object finds the queue empty and reports the data already gathered.
 */
public class HardDiskDownloader {
    /**
     * Held in upper case like the characteristic UUID strings passed alongside it in every read,
     * write and notify call.
     */
    final String uuidService = "197a1820-13ce-11e5-a56d-0002a5d5c51b".toUpperCase();

    private List<Instruction> mList;
    private OnDownloadHardDiskDataListener listener;
    private BleDevice device;
    private BenegearDeviceType deviceType;
    private Instruction currentInstruction;//当前执行的指令
    private ECGPlusHardDiskData ecgPlusHardDiskData;
    private EEGHardDiskData eegHardDiskData;
    private HardDiskDataParser hardDiskDataParser;
    private long downloadEndTime;
    /**
     * taskCount is the number of instructions given to the constructor and never changes; maxPage
     * is the largest remaining-record count seen for the current instruction, used as the 100%
     * mark of its progress and reset to 0 in nextCommand.
     */
    private int taskCount,maxPage;
    /**
     * Device clock read in the time step, little-endian from the first four bytes, and handed to
     * the parser each time an instruction's command is written.
     */
    private long deviceTimestamp;
    private final int maxWriteNextReTryCount = 3;//写next最大重试次数
    /**
     * Counts consecutive failed *next# writes; reset to 0 on a successful write and after giving
     * up.
     */
    private int writeNextReTryCount = 0;
    /**
     * Only read after every instruction has finished; the error path disconnects whether or not
     * this is set.
     */
    private boolean isAutoDisConnect;
    /**
     * Compared with the version id of "1.2.d" to pick the HRV-only parser path; stays 0 until
     * setVersionId is called.
     */
    private int hrvSerialNumber;

    private List<Temperature> tempList;//体温传感器数据


    /**
     * A downloadEndTime of 0 turns off the cutoff; otherwise each batch's timestamp is compared
     * with it, and the merge code divides timestamp gaps by 1000 to get seconds, so it is expected
     * in milliseconds.
     */
    public HardDiskDownloader(BleDevice baseDevice, BenegearDeviceType type, Instruction[] instructions, long downloadEndTime,
                              boolean isAutoDisConnect,OnDownloadHardDiskDataListener listener) {
        this.downloadEndTime = downloadEndTime;
        this.device = baseDevice;
        this.deviceType = type;
        this.isAutoDisConnect = isAutoDisConnect;
        // Only the container for this device type is created and the others stay null, so each
        // parser callback below assumes records of the matching device type.
        switch (deviceType) {
            case ECGPlus:
                ecgPlusHardDiskData = new ECGPlusHardDiskData();
                break;
            case HRV:
                ecgPlusHardDiskData = new HRVHardDiskData();
                break;
            case EEG:
                eegHardDiskData = new EEGHardDiskData();
                break;
            case TEMP:
                tempList = new ArrayList<>();
                break;
            default:
                break;
        }
        // Every callback follows the same rule: an empty batch or one past the cutoff ends the
        // instruction through readMemoryFinish without storing that batch; otherwise the batch is
        // stored and readStepBySix requests the next record.
        hardDiskDataParser = new HardDiskDataParser();
        hardDiskDataParser.setOnDataResultListener(new HardDiskDataParser.OnDataResultListener() {
            @Override
            public void onHateList(HateData hateData) {
                if (hateData.getmList().size() != 0) {
                    long timeStamp = hateData.getmList().get(hateData.getmList().size() - 1).getTimestamp();//心率最后一个数据
                    // The heart-rate batch is judged by its last record, so with a cutoff of 1000
                    // and a last timestamp of 999 the whole batch is dropped and the instruction
                    // ends.
                    if (downloadEndTime != 0 && timeStamp < downloadEndTime) {
                        //心率最后一笔数据已经小于了截止时间
                        readMemoryFinish();
                    } else {
                        ecgPlusHardDiskData.addHateData(hateData);
                        readStepBySix();
                    }
                } else {
                    readMemoryFinish();
                }

            }

            @Override
            public void onNorWaveformList(List<NorWaveform> list) {
                if (list.size() != 0) {
                    NorWaveform NorWaveform = list.get(0);
                    // Waveform batches are judged by their first record, unlike the heart-rate,
                    // step and variation batches, which use their last.
                    if (downloadEndTime != 0 && NorWaveform.getTimestamp() < downloadEndTime) {
                        //心电正常波形第一笔数据已经小于了截止时间
                        readMemoryFinish();
                    } else {
                        ecgPlusHardDiskData.addNorWaveList(list);
                        readStepBySix();
                    }
                } else {
                    readMemoryFinish();
                }
            }

            @Override
            public void onUnNorWaveformList(List<UnNorWaveform> list) {
                if (list.size() != 0) {
                    UnNorWaveform UnNorWaveform = list.get(0);
                    if (downloadEndTime != 0 && UnNorWaveform.getTimestamp() < downloadEndTime) {
                        //心电异常波形第一笔数据已经小于了截止时间
                        readMemoryFinish();
                    } else {
                        ecgPlusHardDiskData.addUnNorWaveList(list);
                        readStepBySix();
                    }
                } else {
                    readMemoryFinish();
                }
            }

            @Override
            public void onDensity(Density density) {
                // A density result has no empty case; only its end time is checked against the
                // cutoff.
                long timeStamp = density.getEndTime();
                if (downloadEndTime != 0 && timeStamp < downloadEndTime) {
                    //密度结束时间已经小于了截止时间
                    readMemoryFinish();
                } else {
                    ecgPlusHardDiskData.addDensity(density);
                    readStepBySix();
                }

            }

            @Override
            public void onStepList(List<Step> list) {
                if (list.size() != 0) {
                    Step step = list.get(list.size() - 1);
                    long timeStamp = step.getTimestamp();//步数最后一个时间
                    if (downloadEndTime != 0 && timeStamp < downloadEndTime) {
                        //步数最后一个数据已经小于了截止时间
                        readMemoryFinish();
                    } else {
                        ecgPlusHardDiskData.addStepList(list);
                        readStepBySix();
                    }
                } else {
                    readMemoryFinish();
                }

            }

            @Override
            public void onHateVariationList(List<HateVariation> list) {
                // The cast on the next branch requires the HRV container, so this path works only
                // when the device type is HRV.
                if (list.size() != 0) {
                    HateVariation hateVariation = list.get(list.size() - 1);
                    long timeStamp = hateVariation.getTimestamp();
                    if (downloadEndTime != 0 && timeStamp < downloadEndTime) {
                        //心率变异性数据已经小于了截止时间
                        readMemoryFinish();
                    } else {
                        ((HRVHardDiskData) ecgPlusHardDiskData).addHateVarList(list);
                        readStepBySix();
                    }
                } else {
                    readMemoryFinish();

                }

            }

            @Override
            public void onBrainWaveList(List<BrainWave> list) {
                if (list.size() != 0) {
                    BrainWave data = list.get(list.size() - 1);
                    long timeStamp = data.getTimestamp();
                    if (downloadEndTime != 0 && timeStamp < downloadEndTime) {
                        //脑电波数据已经小于了截止时间
                        readMemoryFinish();
                    } else {
                        eegHardDiskData.addList(list);
                        readStepBySix();
                    }
                } else {
                    readMemoryFinish();
                }

            }

            @Override
            public void onTempList(List<Temperature> list) {
                if (list.size() != 0) {
                    Temperature data = list.get(list.size() - 1);
                    long timeStamp = data.getTimestamp();
                    if (downloadEndTime != 0 && timeStamp < downloadEndTime) {
                        //体温数据已经小于了截止时间
                        readMemoryFinish();
                    } else {
                        // Temperature batches go into the plain list created for TEMP devices and
                        // are returned as that list on success.
                        tempList.addAll(list);
                        readStepBySix();
                    }
                } else {
                    readMemoryFinish();
                }
            }

            // Used on the HRV-only parser path, where the parser caches heart-rate packages
            // instead of passing each batch; this decides whether to merge the cache now or keep
            // reading.
            @Override
            public void onHRVHRList(boolean isAheadOfFinish) {

                //先计算一下原版本最新一笔心率数据的时间戳多少
                List<HRSmallFileHeadPackage> _List = hardDiskDataParser.getHeaderHateList();//原版本心率数据
                long originVersionHRLastDataTimestamp = 0;//原版本最后一笔心率数据的时间戳
                if (_List.size() != 0) {
                    HRSmallFileHeadPackage hrSmallFileHeadPackage = _List.get(_List.size() - 1);
                    List<Hate> list = hrSmallFileHeadPackage.getHateList();//包尾的心率数据
                    if (list.size() != 0) {
                        Hate h = list.get(list.size() - 1);
                        originVersionHRLastDataTimestamp = h.getTimestamp();
                    }
                }

                // The && binds before ||, so isAheadOfFinish alone finishes the instruction even
                // when the cutoff is 0; with cutoff 5000 and a cached last timestamp of 4000 it
                // finishes too, while 6000 keeps reading.
                if (isAheadOfFinish || (downloadEndTime != 0 && originVersionHRLastDataTimestamp < downloadEndTime)) {
                    //心率最后一个数据已经小于了截止时间
                    List<HRSmallFileHeadPackage> _newList = new ArrayList<>();
                    for (HRSmallFileHeadPackage h : _List) {
                        //判断每个包内心率最后一笔时间是否低于截止时间
                        //如果低于，直接舍弃，不交给合并方法
                        if (h.getHateList().size() > 0) {
                            Hate hate = h.getHateList().get(h.getHateList().size() - 1);
                            long heartDataLastRecordTimeStamp = hate.getTimestamp();
                            // When the cutoff is 0 (reached only through isAheadOfFinish) every
                            // timestamp passes, so all non-empty packages are kept.
                            if (heartDataLastRecordTimeStamp >= downloadEndTime) {
                                _newList.add(h);
                            }
                        }
                    }
                    // The kept packages are grouped into business records by the 6-second rule
                    // before being stored one HateData at a time.
                    List<HateData> hrList = getHateDataListByVersionFor12e(_newList);
                    for (HateData hrData : hrList) {
                        ecgPlusHardDiskData.addHateData(hrData);
                    }
                    _List.clear();//已存入，readMemoryFinish 不再重复合并
                    readMemoryFinish();
                } else {
                    // Below the cutoff the packages stay in the parser cache and the loop goes on
                    // to the next record.
                    readStepBySix();
                }


                // These logs run after the next write has only been issued, and in the finishing
                // branch the list was already cleared, so the count logged there is 0.
                BleLog.d("原本已存储的心率数据列表个数:" + _List.size());
                BleLog.d("下载截止时间:" + DateUtils.getTime("yyyy/MM/dd HH:mm:ss", downloadEndTime));
                BleLog.d("最后一笔最新的数据时间为:" + DateUtils.getTime("yyyy/MM/dd HH:mm:ss", originVersionHRLastDataTimestamp));
            }

            @Override
            public void onHRVHateVariationList(boolean isAheadOfFinish) {
                //先计算一下原版本最后一笔心率变异性数据的时间戳多少
                List<HRVSmallFileHeadPackage> _List = hardDiskDataParser.getHeaderHateVariationList();//原版本心率变异性数据
                long originVersionHRVLastDataTimestamp = 0;//原版本最后一笔心率变异性数据的时间戳
                if (_List.size() != 0) {
                    HRVSmallFileHeadPackage hrvSmallFileHeadPackage = _List.get(_List.size() - 1);
                    List<HateVariation> list = hrvSmallFileHeadPackage.getHateVariationList();//包尾的心率变异性数据
                    if (list.size() != 0) {
                        HateVariation h = list.get(list.size() - 1);
                        originVersionHRVLastDataTimestamp = h.getTimestamp();
                    }
                }

                // Same precedence as the heart-rate case: isAheadOfFinish || (cutoff set && last
                // timestamp < cutoff).
                if (isAheadOfFinish || downloadEndTime != 0 && originVersionHRVLastDataTimestamp < downloadEndTime) {
                    //心率变异性最后一个数据已经小于了截止时间
                    List<HRVSmallFileHeadPackage> _newList = new ArrayList<>();
                    for (HRVSmallFileHeadPackage h : _List) {
                        //判断每个包内心率变异性最后一笔时间是否低于截止时间
                        //如果低于，直接舍弃，不交给合并方法
                        if (h.getHateVariationList().size() > 0) {
                            HateVariation hateVariation = h.getHateVariationList().get(h.getHateVariationList().size() - 1);
                            long hrvDataLastRecordTimeStamp = hateVariation.getTimestamp();
                            if (hrvDataLastRecordTimeStamp >= downloadEndTime) {
                                _newList.add(h);
                            }
                        }
                    }
                    List<HateVariation> list = getHateVariationDataListByVersionFor12e(_newList);
                    for (HateVariation e : list) {
                        ((HRVHardDiskData) ecgPlusHardDiskData).addHateVariation(e);
                    }
                    _List.clear();//已存入，readMemoryFinish 不再重复合并
                    readMemoryFinish();
                } else {
                    readStepBySix();
                }

            }
        });
        this.listener = listener;
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and the
        // Handler removes instructions from its front.
        mList = new ArrayList<>(Arrays.asList(instructions));
        // Taken before any instruction is removed, so progress can tell how many tasks have been
        // consumed.
        taskCount = mList.size();
    }

    /**
     * 获取心率业务列表数据
     * @param _heartPackageList 心率数据列表包
     * @return 按业务合并后的心率数据列表
     */
    public List<HateData> getHateDataListByVersionFor12e(List<HRSmallFileHeadPackage> _heartPackageList) {
        // Packages are walked in the given order; each one either joins the current group, put in
        // front of its records, or closes that group and starts a new one, and every record gets
        // the group index as its page.
        List<HateData> list = new ArrayList<>();
        int continousTime = 6;// 分包与分包之间的时间间隔 , 6秒钟以内认为是同一笔业务数据
        if (_heartPackageList.size() == 0) {//空包数据，直接返回空的数据结果
            return list;
        }
        // A single package becomes one HateData with page 0 and its arrhythmia count, with no gap
        // checks.
        if (_heartPackageList.size() == 1) {//单包数据，直接添加到结果列表上，去调用方法
            List<Hate> p_list = _heartPackageList.get(0).getHateList();
            for (Hate h : p_list) {
                h.setPage(0);
            }
            HateData hateData = new HateData();
            hateData.setmList(p_list);
            hateData.setArrhythmiaCount(_heartPackageList.get(0).getArrhythmiaCount());
            list.add(hateData);
            return list;
        }

        //多包数据
        int heartListPage = 0;//当前的所属业务计数
        // The first package always seeds group 0, even when it holds no records.
        HateData previousData = new HateData();//前一个数据
        List<Hate> list1 = _heartPackageList.get(0).getHateList();
        for (Hate h : list1) {
            h.setPage(heartListPage);
        }
        previousData.setmList(list1);
        previousData.setArrhythmiaCount(_heartPackageList.get(0).getArrhythmiaCount());
        int maxLength = _heartPackageList.size();
        // Packages with no records after the first are skipped entirely and change neither the
        // group nor the page.
        for (int i = 1; i < maxLength; i++) {
            HRSmallFileHeadPackage p = _heartPackageList.get(i);
            if (p.getHateList().size() > 0) {
                long nextTs = p.getHateList().get(p.getHateList().size() - 1).getTimestamp();//当前一包最新包数据的时间点
                // While the group is still empty (the first package had no records), the package
                // joins it with no gap.
                long previousTs = previousData.getmList().size() > 0 ? previousData.getmList().get(0).getTimestamp() : nextTs;//前一包最后一笔数据的时间点
                // The gap is the group's first record minus the package's last record, in whole
                // seconds: 100000 ms minus 95000 ms gives 5, which joins group 0, while 90000 ms
                // gives 10, which opens a new group; a negative gap (overlap) always joins.
                long difference = (previousTs - nextTs) / 1000;//时间差值
                if (difference <= continousTime) {
                    //直接合并
                    for (Hate hate : p.getHateList()) {
                        hate.setPage(heartListPage);
                    }
                    previousData.insertHateListToHeader(p.getHateList());
                    // Arrhythmia counts of joined packages are added to the group's total.
                    previousData.addArrhymiaCount(p.getArrhythmiaCount());
                } else {
                    //另外算一笔
                    list.add(previousData);//上一笔的数据放入列表
                    previousData = new HateData();
                    heartListPage++;
                    for (Hate hate : p.getHateList()) {
                        hate.setPage(heartListPage);
                    }
                    previousData.setmList(p.getHateList());
                    previousData.setArrhythmiaCount(p.getArrhythmiaCount());
                }
            }
        }
        // The last open group is never closed inside the loop, so it is added here; a list of n
        // packages yields between 1 and n groups.
        list.add(previousData);//最后一笔计入列表
        return list;
    }

    /**
     * 获取心率变异业务列表数据
     * @param _variationPackageList 分包数据
     * @return 按业务标记页码后的心率变异性数据列表
     */
    public List<HateVariation> getHateVariationDataListByVersionFor12e(List<HRVSmallFileHeadPackage> _variationPackageList) {
        // Same grouping as the heart-rate method but with a 60-second gap and a flat result: all
        // records stay in one list and only their page numbers mark where a new group starts.
        List<HateVariation> list = new ArrayList<>();
        int continousTime = 60;// 分包与分包之间的时间间隔 , 60秒钟以内认为是同一笔业务数据
        if (_variationPackageList.size() == 0) {//空包数据，直接返回空的数据结果
            return list;
        }
        if (_variationPackageList.size() == 1) {//单包数据，直接添加到结果列表上，去调用方法
            List<HateVariation> p_list = _variationPackageList.get(0).getHateVariationList();
            for (HateVariation h : p_list) {
                h.setPage(0);
            }
            list.addAll(p_list);
            return list;
        }

        //多包数据
        int heartListPage = 0;//当前的所属业务计数
        List<HateVariation> previousData = new ArrayList<>();//前一个数据
        List<HateVariation> list1 = _variationPackageList.get(0).getHateVariationList();
        for (HateVariation h : list1) {
            h.setPage(heartListPage);
        }
        previousData.addAll(list1);

        int maxLength = _variationPackageList.size();
        for (int i = 1; i < maxLength; i++) {

            HRVSmallFileHeadPackage p = _variationPackageList.get(i);
            if (p.getHateVariationList().size() > 0) {
                long nextTs = p.getHateVariationList().get(p.getHateVariationList().size() - 1).getTimestamp();//当前一包最新包数据的时间点
                // After a new page starts, previousData begins with the new package's records, so
                // the next comparison uses that package's first record. While previousData is
                // still empty, the package joins it with no gap.
                long previousTs = previousData.size() > 0 ? previousData.get(0).getTimestamp() : nextTs;//前一包最后一笔数据的时间点
                // Example: previous first record at 200000 ms and package last record at 150000 ms
                // give 50 seconds, within 60, so the page stays the same; 130000 ms gives 70 and
                // bumps the page.
                long difference = (previousTs - nextTs) / 1000;//时间差值
                if (difference <= continousTime) {
                    //直接合并
                    for (HateVariation hateVariation : p.getHateVariationList()) {
                        hateVariation.setPage(heartListPage);
                    }
                    // The package's records are put in front of everything gathered so far, so
                    // previousData.get(0) is always the first record of the most recently added
                    // package.
                    List<HateVariation> l1 = new ArrayList<>();
                    l1.addAll(p.getHateVariationList());
                    l1.addAll(previousData);
                    previousData.clear();
                    previousData.addAll(l1);
                } else {
                    //另外算一笔
                    heartListPage++;
                    for (HateVariation hateVariation : p.getHateVariationList()) {
                        hateVariation.setPage(heartListPage);
                    }
                    // Unlike the heart-rate version, the earlier records are kept in the same list
                    // here; only the increased page number separates the new group.
                    List<HateVariation> tempList = new ArrayList<>();
                    tempList.addAll(p.getHateVariationList());//把数据包中的心率变异性数据全部追加到临时表
                    tempList.addAll(previousData);//把当前的数据赋值到已经加入到临时表尾部
                    previousData = new ArrayList<>();
                    previousData.addAll(tempList);
                }
            }

        }
        list.addAll(previousData);
        return list;

    }

    /**
     * 设置版本号
     *
     * @param versionId 版本号
     */
    public void setVersionId(int versionId) {
        // Must be called before download for an HRV device to take the HRV-only parser path, since
        // the check happens as each notification arrives.
        this.hrvSerialNumber = versionId;
        hardDiskDataParser.setHrvSerialNumber(hrvSerialNumber);//把版本号告诉给data解析类
    }

    /**
     * 下载硬盘数据
     */
    public void download() {
        //第一步连接设备
        readStepByOne();
    }

    /**
     * 第一步 连接设备
     */
    private void readStepByOne() {
        //检查手机与设备是否已经建立连接
        BleLog.d("执行步骤1：连接设备");
        // An existing connection skips the connect call and its callbacks, including the
        // disconnect forwarding below.
        if (BleManager.getInstance().isConnected(device.getMac())) {
            readStepByTime();
        } else {
            // Connection success continues to the time read; failure goes through showOnError,
            // which also writes *error# and disconnects.
            BleManager.getInstance().connect(device, new BleGattCallback() {

                @Override
                public void onStartConnect() {
                    BleLog.d("执行步骤1：开始连接设备");
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    showOnError("connect fail in step1");
                    BleLog.d("执行步骤1：连接设备失败");
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    BleLog.d("执行步骤1：连接设备成功");
                    //检查手机与设备同步时间
                    readStepByTime();
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    // Forwarded at any stage of the download, whether the link drops itself or is
                    // closed by this class after success or an error.
                    listener.onDisConnected(isActiveDisConnected);
                    BleLog.d("执行步骤1：设备主动断开连接");
                }
            });
        }
    }

    /**
     * 检查手机与设备同步时间
     */
    private void readStepByTime() {
        BleLog.d("执行步骤：检查传感器有无同步时间");
        // Reads the device clock from the 5AA0 characteristic before any command is written.
        BleManager.getInstance().read(device, uuidService, "197A5AA0-13CE-11E5-A56D-0002A5D5C51B", new BleReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                String ts1 = BinaryConversionUtils.byteToHex(data[0]);
                String ts2 = BinaryConversionUtils.byteToHex(data[1]);
                String ts3 = BinaryConversionUtils.byteToHex(data[2]);
                String ts4 = BinaryConversionUtils.byteToHex(data[3]);
                // The four bytes are little-endian: bytes 0x78, 0x56, 0x34, 0x12 give the hex
                // string "12345678", which is 305419896.
                String timeStamp = ts4 + ts3 + ts2 + ts1;
                deviceTimestamp = BinaryConversionUtils.hexStrToLong(timeStamp);
                BleLog.d("执行步骤：检查传感器有无同步时间=>成功，时间戳：" + deviceTimestamp);
                // Message 1 makes the Handler take the first instruction, the same path
                // nextCommand uses between instructions.
                Message message = handler.obtainMessage(1);
                handler.sendMessage(message);
            }

            @Override
            public void onReadFailure(BleException exception) {
                showOnError("read time of device fail");
                BleLog.d("执行步骤：检查传感器有无同步时间=>失败");
            }
        });
    }

    /**
     * 第二步 通知写设备需要取那一类的硬盘资料
     */
    private void readStepByTwo() {
        BleLog.d("执行步骤2： 写入 (Write) 读取指令至UUID ");
        currentInstruction.getInstructionName();
        byte[] value = null;

        // The three HRV instructions send "*srd=" followed by the raw byte 1, 2 or 3 and "#";
        // every other instruction sends the bytes of its own name as the command.
        switch (currentInstruction) {
            case HRV_HATE:
                value = new byte[]{'*', 's', 'r', 'd', '=', '\001', '#'};
                break;
            case HRV_HATE_VARIATION:
                value = new byte[]{'*', 's', 'r', 'd', '=', '\002', '#'};
                break;
            case HRV_ALL:
                value = new byte[]{'*', 's', 'r', 'd', '=', '\003', '#'};

                break;
            default: {
                value = currentInstruction.getInstructionName().getBytes();
                break;
            }

        }
        BleManager.getInstance().write(device, uuidService,
                "197A5AA1-13CE-11E5-A56D-0002A5D5C51B",
                value,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        BleLog.d("执行步骤2： 写入 (Write) 读取指令至UUID =》成功");
                        // The device clock is given to the parser here, before any record of this
                        // instruction is read, as the starting value for its timestamps.
                        hardDiskDataParser.setDeviceTimeStamp(deviceTimestamp);//往时序传递参数初始值
                        //进到下一步转化为天数与笔数接收
                        readStepByThree();
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        showOnError("write command fail");
                        BleLog.d("执行步骤2： 写入 (Write) 读取指令至UUID =》失败");
                    }
                });
    }

    /**
     * 第三步 转化为天数与笔数接收
     */
    private void readStepByThree() {
        BleLog.d("执行步骤3:读取 (Read) UUID =197A5AA1-13CE-11E5-A56D-0002A5D5C51B档头");
        BleManager.getInstance().read(device, uuidService, "197A5AA1-13CE-11E5-A56D-0002A5D5C51B", new BleReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                BleLog.d("执行步骤3:读取 (Read) UUID =197A5AA1-13CE-11E5-A56D-0002A5D5C51B档头=》成功");
                BleLog.d("步骤3数据包:" + Arrays.toString(data));
                int interval = hardDiskDataParser.getInterval();

                BleLog.d("interval=" + interval);
                String d1 = BinaryConversionUtils.byteToHex(data[1]);
                String d2 = BinaryConversionUtils.byteToHex(data[2]);

                // Bytes 1 and 2 form a little-endian 16-bit count: 0x2C then 0x01 give "012C",
                // which is 300 records left.
                String c = d2 + d1;
                int count = BinaryConversionUtils.hexStrToInt(c);
                BleLog.d("剩余笔数:" + count);
                if (count > 0) {
                    if (count > maxPage) {
                        maxPage = count;
                    }
                    //切换任务
                    int taskAlreadyFinishCount = taskCount - mList.size() - 1;
                    float everyTaskPercent = 1.0f / taskCount;
                    float taskNumber = (maxPage - count) * 1.0f / maxPage;
                    float p = (taskAlreadyFinishCount + taskNumber) * everyTaskPercent;

                    if (listener != null) {
                        listener.onProgress(p);
                    }

                }
                //判断是否已经取至最后一笔
                if (count > 0) {
                    //进到下一步启动传輸并接收数据
                    readStepByFive();
                } else {
                    //已经下完当前类型所有数据
                    readMemoryFinish();
                }

            }

            @Override
            public void onReadFailure(BleException exception) {
                // This failure only reports to the listener; it writes no *error# and does not
                // disconnect, unlike the other failed steps.
                if (listener != null) {
                    listener.onError("read fail in step3");
                }
                BleLog.d("执行步骤3:读取 (Read) UUID =197A5AA1-13CE-11E5-A56D-0002A5D5C51B档头=》失败");
            }
        });
    }

    /**
     * 一轮取资完
     * 1.处理缓存数据
     * 2.发送next命令给设备
     * 3.处理下一笔逻辑
     */
    private void readMemoryFinish() {
        //取完后,处理心率及心率变异性的缓存数据
        handlerBigFileHeadData();

        //发送next
        BleManager.getInstance().write(device, uuidService,
                "197A5AA1-13CE-11E5-A56D-0002A5D5C51B",
                "*next#".getBytes(),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        // The next instruction starts only after the device accepts *next#, which
                        // also clears maxPage and the parser for it.
                        nextCommand();
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        // A failed write here stops the whole queue through showOnError.
                        showOnError("write *down# failure");
                    }
                });
    }

    /**
     * 处理心率及心率变异性大包数据
     */
    private void handlerBigFileHeadData() {

        // Runs only for HRV_HATE, HRV_HATE_VARIATION and HRV_ALL, which merges both. The variation
        // branch casts, so it requires an HRV device.
        if (currentInstruction == Instruction.HRV_HATE || currentInstruction == Instruction.HRV_ALL) {
            // The grouped heart-rate records come from whatever packages the parser still holds
            // for this instruction.
            List<HRSmallFileHeadPackage> _List = hardDiskDataParser.getHeaderHateList();
            List<HateData> list = getHateDataListByVersionFor12e(_List);
            for (HateData hrData : list) {
                ecgPlusHardDiskData.addHateData(hrData);
            }
        }
        if (currentInstruction == Instruction.HRV_HATE_VARIATION || currentInstruction == Instruction.HRV_ALL) {
            List<HRVSmallFileHeadPackage> _List = hardDiskDataParser.getHeaderHateVariationList();
            // The variation records are stored as one flat list whose pages carry the grouping.
            List<HateVariation> list = getHateVariationDataListByVersionFor12e(_List);
            ((HRVHardDiskData) ecgPlusHardDiskData).addHateVarList(list);
        }
    }


    /**
     * Reports to the listener first, then tells the device *error# and disconnects whether or not
     * that write succeeds, so the download cannot resume on this link.
     */
    private void showOnError(String msg) {
        if (listener != null) {
            listener.onError(msg);
        }
        BleManager.getInstance().write(device, uuidService,
                "197A5AA1-13CE-11E5-A56D-0002A5D5C51B",
                "*error#".getBytes(),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        BleManager.getInstance().disconnect(device);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        BleManager.getInstance().disconnect(device);
                    }
                });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so it
     * must be built on a thread that has one; all instruction switches run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Instructions are taken strictly in the order given to the constructor.
                if (mList.size() > 0) {
                    currentInstruction = mList.remove(0);
                    readStepByTwo();
                } else {
                    if (listener != null) {
                        listener.onProgress(1f);
                        // HRV devices return the HRVHardDiskData held in the same field as ECGPlus
                        // data; device types outside the four cases get progress 1 but no
                        // onSuccess.
                        if (deviceType == BenegearDeviceType.ECGPlus || deviceType == BenegearDeviceType.HRV) {
                            listener.onSuccess(ecgPlusHardDiskData);
                        } else if (deviceType == BenegearDeviceType.EEG) {
                            listener.onSuccess(eegHardDiskData);
                        } else if (deviceType == BenegearDeviceType.TEMP) {
                            listener.onSuccess(tempList);
                        }
                    }
                    // Disconnecting only after onSuccess, so the listener has the data before the
                    // link closes.
                    if (isAutoDisConnect) {
                        BleManager.getInstance().disconnect(device);
                    }
                }
            }
        }
    };

    private void nextCommand() {
        // Clears per-instruction state so the next instruction's progress and parsing start from
        // scratch.
        maxPage = 0;
        hardDiskDataParser.reset();
        Message message = handler.obtainMessage(1);
        handler.sendMessage(message);
    }

    /**
     * Asks the device to push six packets; sent only after the notify subscription succeeds, so
     * the pushed packets reach onCharacteristicChanged.
     */
    private void readStepByFour() {
        BleLog.d("执行步骤4:write  *pack_N=6#");
        //  *pack_N=6#下载6包
        BleManager.getInstance().write(
                device,
                uuidService,
                "197A5AA1-13CE-11E5-A56D-0002A5D5C51B",
                "*pack_N=6#".getBytes(),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        // Nothing follows from this callback; the data arrives through
                        // notifications and the parser callbacks continue the loop.
                        BleLog.d("执行步骤4:write  *pack_N=6#=>成功");
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        showOnError("write fail");
                        BleLog.d("执行步骤4:write  *pack_N=6#=>失败");
                    }
                });
    }

    /**
     * 第五步 传感器开始自动传输
     */
    private void readStepByFive() {
        BleLog.d("执行步骤5:传感器开始自动传输（Notify）UUID=197A5AA1-13CE-11E5-A56D-0002A5D5C51B内存资料");
        BleManager.getInstance().notify(device,
                uuidService,
                "197A5AA1-13CE-11E5-A56D-0002A5D5C51B",
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        // Clearing the parser cache before each transfer keeps bytes from an
                        // earlier record out of this one.
                        hardDiskDataParser.clearCache();
                        hardDiskDataParser.setDeviceName(device.getName());//设备名称告诉给data解析类
                        BleLog.d("执行步骤5:传感器开始自动传输（Notify）UUID=197A5AA1-13CE-11E5-A56D-0002A5D5C51B内存资料=>成功");
                        BleLog.d("执行步骤5:准备接收数据");
                        readStepByFour();
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        showOnError("notify fail in step5");
                        BleLog.d("执行步骤5:传感器开始自动传输（Notify）UUID=197A5AA1-13CE-11E5-A56D-0002A5D5C51B内存资料=>失败");
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        //判断设备是否为心率变异性数据同步，如果是并且版本号大于等于1.2.d,则启用新的心率变异性解析协议方案
                        if (deviceType == BenegearDeviceType.HRV && hrvSerialNumber >= VersionConvertUtil.getVersionId("1.2.d") && (currentInstruction == Instruction.HRV_HATE || currentInstruction == Instruction.HRV_HATE_VARIATION || currentInstruction == Instruction.HRV_ALL)) {
                            // The HRV-only path caches packages and reports through onHRVHRList or
                            // onHRVHateVariationList; all other data goes through addData and the
                            // per-batch callbacks.
                            hardDiskDataParser.addDataOnlyHRV(data);
                        } else {
                            hardDiskDataParser.addData(data);
                        }
                    }
                });
    }

    /**
     * 第六步 承上启下
     */
    private void readStepBySix() {
        // Called by every parser callback that stored a batch; it only leads into the next-record
        // write.
        BleLog.d("执行步骤6:承上启下");
        readStepBySeven();
    }

    private void readStepBySeven() {
        BleLog.d("执行步骤7:write *next#");
        //成功接收每包资料后,发送next取硬盘下一笔资料，当前指令为GW时发送结束信号
        String command;
        // GW is the only instruction that ends each record with *finish#; the loop still reads the
        // count again afterward.
        if (currentInstruction != Instruction.GW) {
            command = "*next#";
        } else {
            command = "*finish#";//表示下载完成
        }
        BleManager.getInstance().write(device, uuidService,
                "197a5aa1-13ce-11e5-a56d-0002a5d5c51b".toUpperCase(),
                command.getBytes(),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        BleLog.d("执行步骤7:write *next# =》成功");
                        //第三步 转化为天数与笔数接收
                        writeNextReTryCount = 0;
                        // Back to the count read, which either repeats the notify and six-packet
                        // cycle or ends the instruction at zero.
                        readStepByThree();
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        BleLog.d("执行步骤7:write *next# =》失败");
                        // The counter rises before the check, so failures 1, 2 and 3 retry and the
                        // fourth consecutive failure gives up.
                        writeNextReTryCount++;
                        if (writeNextReTryCount <= maxWriteNextReTryCount) {
                            BleLog.d("执行步骤7:write *next# =》进入重试");
                            try {
                                // This sleep blocks whatever thread delivered the write callback
                                // for 100 ms.
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                // In finally so the retry runs even if the sleep is interrupted.
                                readStepBySeven();
                            }
                        } else {
                            showOnError("write next fail");
                            // Reset after giving up, so a later *next# write starts with a full
                            // set of retries.
                            writeNextReTryCount = 0;
                        }
                    }
                });
    }
}
