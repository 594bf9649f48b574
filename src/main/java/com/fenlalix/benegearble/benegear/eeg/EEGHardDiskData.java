/*
 * Gathers brain-wave samples read from device storage into one growing list, filled by addList and
 * handed out live by getBrainWaveList. Parceling stores the whole list through BrainWave's own
 * Parcelable code, and the Parcel constructor swaps in the list it reads.
 */
package com.fenlalix.benegearble.benegear.eeg;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseHardDiskData;

import java.util.ArrayList;
import java.util.List;

/**
 * 脑电硬盘数据
 */

public class EEGHardDiskData extends BaseHardDiskData implements Parcelable {

    private List<BrainWave> brainWaveList = new ArrayList<>();

    /**
     * Appends the whole batch in order; repeated calls keep accumulating, and duplicate samples
     * are kept.
     */
    public void addList(List<BrainWave> brainWaveList) {
        this.brainWaveList.addAll(brainWaveList);
    }

    public List<BrainWave> getBrainWaveList() {
        return brainWaveList;
    }

    @Override
    public String toString() {
        // Shows only the sample count, not the samples.
        return "[" + "brainWaveList=" + brainWaveList.size() + "个" + "]";
    }

    public EEGHardDiskData() {

    }

    private EEGHardDiskData(Parcel source) {
        brainWaveList = source.createTypedArrayList(BrainWave.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(brainWaveList);
    }

    public static final Parcelable.Creator<EEGHardDiskData> CREATOR = new Parcelable.Creator<EEGHardDiskData>() {

        @Override
        public EEGHardDiskData createFromParcel(Parcel source) {
            return new EEGHardDiskData(source);
        }

        @Override
        public EEGHardDiskData[] newArray(int size) {
            return new EEGHardDiskData[ size ];
        }

    };

}
