/*
 * Collects BrainWave samples into one list that callers grow with addList. Only that list is
 * parcelled, as a typed list that BrainWave.CREATOR rebuilds.
 */
package com.fenlalix.benegearble.benegear.bean.eeg;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseHardDiskData;

import java.util.ArrayList;
import java.util.List;

/* 硬盘数据 */
public class EEGHardDiskData extends BaseHardDiskData implements Parcelable {

    private List<BrainWave> brainWaveList = new ArrayList<>();

    /**
     * Replaces the empty default list with the one read back; nothing from BaseHardDiskData is
     * read here or written out.
     */
    private EEGHardDiskData(Parcel in) {
        this.brainWaveList = in.createTypedArrayList(BrainWave.CREATOR);
    }

    public EEGHardDiskData() {
    }

    public static final Parcelable.Creator<EEGHardDiskData> CREATOR = new Parcelable.Creator<EEGHardDiskData>() {
        @Override
        public EEGHardDiskData createFromParcel(Parcel source) {
            return new EEGHardDiskData(source);
        }

        @Override
        public EEGHardDiskData[] newArray(int size) {
            return new EEGHardDiskData[size];
        }
    };

    /**
     * Appends in order and keeps duplicates; a null argument makes addAll throw
     * NullPointerException.
     */
    public void addList(List<BrainWave> list) {
        this.brainWaveList.addAll(list);
    }

    /**
     * Returns the live list, so caller changes show up here.
     */
    public List<BrainWave> getBrainWaveList() {
        return brainWaveList;
    }

    /**
     * 编辑对象的字符串
     *
     * @return 对象字符串
     */
    @Override
    public String toString() {
        return "[brainWaveList=" + brainWaveList.size() + "个]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将对象数据写入Parcel对象
     *
     * @param dest  Parcel对象
     * @param flags 标识
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.brainWaveList);
    }
}
