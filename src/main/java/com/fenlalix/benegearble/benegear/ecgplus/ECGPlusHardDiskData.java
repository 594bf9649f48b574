/*
 * Collects several kinds of ECG records read from device storage into five separate lists that
 * callers fill in batches and read back. The add methods append to the lists, and the getters hand
 * out the same list objects, so changes made through a getter are seen here. Parceling writes and
 * reads the five lists in one fixed order.
 */
package com.fenlalix.benegearble.benegear.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseHardDiskData;

import java.util.ArrayList;
import java.util.List;

/**
 * 心电硬盘数据
 */

public class ECGPlusHardDiskData extends BaseHardDiskData implements Parcelable {

    /**
     * Each list starts empty so add calls and the size-based toString work on a fresh instance;
     * the Parcel constructor replaces them with the lists it reads.
     */
    private List<Hate> hateDataList = new ArrayList<>();
    private List<NorWaveform> norWaveformDataList = new ArrayList<>();
    private List<UnNorWaveform> unNorWaveformDataList = new ArrayList<>();
    private List<Density> densityDataList = new ArrayList<>();
    private List<Step> stepDataList = new ArrayList<>();

    public void addHateList(List<Hate> hateList) {
        hateDataList.addAll(hateList);
    }

    public void addNorWaveList(List<NorWaveform> norWaveformList) {
        norWaveformDataList.addAll(norWaveformList);
    }

    public void addUnNorWaveList(List<UnNorWaveform> unNorWaveformList) {
        unNorWaveformDataList.addAll(unNorWaveformList);
    }

    /**
     * Unlike the other add methods, this appends one record rather than a whole batch.
     */
    public void addDensity(Density density) {
        densityDataList.add(density);
    }

    public void addStepList(List<Step> stepList) {
        stepDataList.addAll(stepList);
    }

    public List<Hate> getHateDataList() {
        return hateDataList;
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

    @Override
    public String toString() {
        // Reports only how many records each list holds, not their contents.
        return "[" + "hateDataList=" + hateDataList.size() + ","
                + "norWaveformDataList=" + norWaveformDataList.size() + ","
                + "unNorWaveformDataList=" + unNorWaveformDataList.size() + ","
                + "densityDataList=" + densityDataList.size() + ","
                + "stepDataList=" + stepDataList.size();
    }

    public ECGPlusHardDiskData() {

    }

    /**
     * Reads the lists in exactly the order writeToParcel writes them; swapping two lines here
     * without the matching change there would feed one record type's data to another type's
     * creator.
     */
    protected ECGPlusHardDiskData(Parcel in) {
        hateDataList = in.createTypedArrayList(Hate.CREATOR);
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
            return new ECGPlusHardDiskData[ size ];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay Hate, NorWaveform, UnNorWaveform, Density, Step to match the Parcel
        // constructor.
        dest.writeTypedList(hateDataList);
        dest.writeTypedList(norWaveformDataList);
        dest.writeTypedList(unNorWaveformDataList);
        dest.writeTypedList(densityDataList);
        dest.writeTypedList(stepDataList);
    }
}
