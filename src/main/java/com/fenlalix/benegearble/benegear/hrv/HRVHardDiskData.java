/*
 * Extends the ECG-plus hard-disk record with a growing list of HateVariation entries and moves
 * both across a Parcel. The parent's fields are written first and the list after them, and the
 * Parcel constructor reads them back in that same order.
 */
package com.fenlalix.benegearble.benegear.hrv;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.ecgplus.ECGPlusHardDiskData;

import java.util.ArrayList;
import java.util.List;

public class HRVHardDiskData extends ECGPlusHardDiskData implements Parcelable {

    /**
     * Starts empty so addHateVarList can append right away; the Parcel constructor replaces it
     * with the list read back from the parcel.
     */
    private List<HateVariation> hateVariationList = new ArrayList<>();

    public HRVHardDiskData() {
        super();
    }

    protected HRVHardDiskData(Parcel in) {
        super(in);
        hateVariationList = in.createTypedArrayList(HateVariation.CREATOR);
    }


    public static final Creator<HRVHardDiskData> CREATOR = new Creator<HRVHardDiskData>() {
        @Override
        public HRVHardDiskData createFromParcel(Parcel in) {
            return new HRVHardDiskData(in);
        }

        @Override
        public HRVHardDiskData[] newArray(int size) {
            return new HRVHardDiskData[size];
        }
    };

    /**
     * Appends in the given order and keeps duplicates; a null argument makes ArrayList.addAll
     * throw.
     */
    public void addHateVarList(List<HateVariation> hateVars) {
        hateVariationList.addAll(hateVars);
    }

    /**
     * Returns the held list itself, so a caller's changes show up in this object and in its next
     * parcel.
     */
    public List<HateVariation> getHateVariationList() {
        return hateVariationList;
    }

    @Override
    public String toString() {
        return "[hateVariationList="+hateVariationList.size()+","+super.toString()+"]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(hateVariationList);
    }


}
