/*
 * Collects the data an ECG+ device stores: heart-rate batches (each a Hate list plus an arrhythmia
 * count), normal and abnormal waveform lists, density records and step lists. The add methods
 * append to these lists, and getHateList flattens the batches. The object is parcelled as a batch
 * count followed by each batch, then the four typed lists in a fixed order.
 */
package com.fenlalix.benegearble.benegear.bean.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseHardDiskData;
import com.fenlalix.benegearble.benegear.bean.hrv.HateData;

import java.util.ArrayList;
import java.util.List;

/**
 * 硬盘数据
 */
public class ECGPlusHardDiskData extends BaseHardDiskData implements Parcelable {
    private List<HateData> hateDataList = new ArrayList<>();
    private List<NorWaveform> norWaveformDataList = new ArrayList<>();
    private List<UnNorWaveform> unNorWaveformDataList = new ArrayList<>();
    private List<Density> densityDataList = new ArrayList<>();
    private List<Step> stepDataList = new ArrayList<>();

    public ECGPlusHardDiskData() {
    }

    /**
     * Reads the heart-rate batches (each with its arrhythmia count), then the normal waveform,
     * abnormal waveform, density and step lists in the same order writeToParcel writes them. Both
     * sides must stay aligned.
     */
    protected ECGPlusHardDiskData(Parcel in) {
        // The leading int is the batch count written by writeToParcel, and 0 skips the loop. For
        // two batches of 3 and 2 entries, the parcel holds 2, a list of 3, a count, a list of 2
        // and a count.
        for (int count = in.readInt(); count > 0; count--) {
            HateData hateData = new HateData();
            // Each batch is rebuilt field by field from its entry list and count, rather than
            // through a CREATOR of its own.
            hateData.setmList(in.createTypedArrayList(Hate.CREATOR));
            hateData.setArrhythmiaCount(in.readInt());
            hateDataList.add(hateData);
        }
        // These four reads replace the empty lists created by the field initializers.
        norWaveformDataList = in.createTypedArrayList(NorWaveform.CREATOR);
        unNorWaveformDataList = in.createTypedArrayList(UnNorWaveform.CREATOR);
        densityDataList = in.createTypedArrayList(Density.CREATOR);
        stepDataList = in.createTypedArrayList(Step.CREATOR);
    }

    public static final Creator<ECGPlusHardDiskData> CREATOR = new Creator<ECGPlusHardDiskData>() {
        @Override
        public ECGPlusHardDiskData createFromParcel(Parcel in) {
            return new ECGPlusHardDiskData(in);
        }

        @Override
        public ECGPlusHardDiskData[] newArray(int size) {
            return new ECGPlusHardDiskData[size];
        }
    };

    public void addHateData(HateData hateData) {
        this.hateDataList.add(hateData);
    }

    /**
     * Copies the given list's elements into this object's list, so later changes to the passed
     * list do not affect it.
     */
    public void addNorWaveList(List<NorWaveform> list) {
        this.norWaveformDataList.addAll(list);
    }

    public void addUnNorWaveList(List<UnNorWaveform> list) {
        this.unNorWaveformDataList.addAll(list);
    }

    /**
     * Adds one density record, unlike the neighbouring add methods, which take whole lists.
     */
    public void addDensity(Density list) {
        this.densityDataList.add(list);
    }

    public void addStepList(List<Step> list) {
        this.stepDataList.addAll(list);
    }

    /**
     * Builds a new list on each call, concatenating the batches in insertion order. With batches
     * of 3 and 2 entries it returns 5 items, and changing the result leaves the batches untouched.
     */
    public List<Hate> getHateList() {
        List<Hate> tempList = new ArrayList<>();
        for (HateData item : hateDataList) {
            tempList.addAll(item.getmList());
        }
        return tempList;
    }

    public List<NorWaveform> getNorWaveformDataList() {
        return norWaveformDataList;
    }

    public List<UnNorWaveform> getUnNorWaveformDataList() {
        return unNorWaveformDataList;
    }

    public List<Density> getDensityDataList() {
        return densityDataList;
    }

    public List<Step> getStepDataList() {
        return stepDataList;
    }

    /**
     * Returns the live list of batches, not a copy.
     */
    public List<HateData> getHateDataList() {
        return hateDataList;
    }

    @Override
    public String toString() {
        // Reports the number of flattened Hate entries, not the number of batches.
        int hateDataListCount = getHateList().size();
        return "[hateDataList=" + hateDataListCount +
                ",norWaveformDataList=" + norWaveformDataList.size() +
                ",unNorWaveformDataList=" + unNorWaveformDataList.size() +
                ",densityDataList=" + densityDataList.size() +
                ",stepDataList=" + stepDataList.size()
                ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(hateDataList.size());
        for (HateData hateData : hateDataList) {
            parcel.writeTypedList(hateData.getmList());
            parcel.writeInt(hateData.getArrhythmiaCount());
        }
        parcel.writeTypedList(norWaveformDataList);
        parcel.writeTypedList(unNorWaveformDataList);
        parcel.writeTypedList(densityDataList);
        parcel.writeTypedList(stepDataList);
    }
}
