/*
 * Extends ECGPlusHardDiskData with an ordered list of HateVariation records. Records are appended
 * one at a time or in bulk, and the list is written to the Parcel after all superclass data. The
 * getter returns the live list, so callers see and can change what was added.
 */
package com.fenlalix.benegearble.benegear.bean.hrv;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusHardDiskData;

import java.util.ArrayList;
import java.util.List;

public class HRVHardDiskData extends ECGPlusHardDiskData implements Parcelable {
    public HRVHardDiskData() {
    }

    public void addHateVarList(List<HateVariation> hateVariationList) {
        // Appends in the given order and keeps duplicates. The argument must not be null.
        this.hateVariationList.addAll(hateVariationList);
    }

    public void addHateVariation(HateVariation hateVariation) {
        this.hateVariationList.add(hateVariation);
    }

    private List<HateVariation> hateVariationList = new ArrayList<>();

    public List<HateVariation> getHateVariationList() {
        return hateVariationList;
    }

    @Override
    public String toString() {
        // Reports only the number of variation records, not their contents, followed by the
        // superclass text.
        return "[hateVariationList="
                + hateVariationList.size()
                + ","
                + super.toString() + "]";
    }

    protected HRVHardDiskData(Parcel in) {
        super(in);
        // Replaces the empty list set by the field initializer with one rebuilt through
        // HateVariation.CREATOR. This must stay after super(in), matching the write order.
        hateVariationList = in.createTypedArrayList(HateVariation.CREATOR);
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
}
