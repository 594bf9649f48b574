/*
 * Holds one density record from an ECG+ device: a start time, an end time, a page number and an
 * ordered list of count/description entries appended through add(). The record is parcelled as two
 * longs, the typed entry list and the page int, and read back in that same order. toString joins
 * only the counts.
 */
package com.fenlalix.benegearble.benegear.bean.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ECGPlus 密度
 */
public class Density implements Parcelable{
    // 时间
    private long startTime;
    // 结束时间
    private long endTime;
    // 密度值
    private List<DensityInfo> mlist = new ArrayList<>();

    /**
     * Parcelled last, after the entry list.
     */
    private int page;

    /**
     * Entries keep insertion order, which is the order that toString and the parcel list use.
     */
    public void add(int count, String desc) {
        mlist.add(new DensityInfo(count, desc));
    }

    public Density() {
    }

    protected Density(Parcel in) {
        startTime = in.readLong();
        endTime = in.readLong();
        // Replaces the list created by the field initializer with the one rebuilt from the parcel.
        mlist = in.createTypedArrayList(DensityInfo.CREATOR);
        page = in.readInt();
    }

    public static final Creator<Density> CREATOR = new Creator<Density>() {
        @Override
        public Density createFromParcel(Parcel in) {
            return new Density(in);
        }

        @Override
        public Density[] newArray(int size) {
            return new Density[size];
        }
    };

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Returns the live list, so changes made by callers alter this record and what it parcels.
     */
    public List<DensityInfo> getMlist() {
        return mlist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeTypedList(mlist);
        parcel.writeInt(page);
    }

    public static class DensityInfo implements Parcelable{
        // 密度值
        private int count;
        // 描述
        private String desc;

        /**
         * Private, so entries are created only through Density.add or from a parcel.
         */
        private DensityInfo(int count, String desc) {
            this.count = count;
            this.desc = desc;
        }

        private DensityInfo(Parcel in) {
            count = in.readInt();
            desc = in.readString();
        }

        public static final Creator<DensityInfo> CREATOR = new Creator<DensityInfo>() {
            @Override
            public DensityInfo createFromParcel(Parcel in) {
                return new DensityInfo(in);
            }

            @Override
            public DensityInfo[] newArray(int size) {
                return new DensityInfo[size];
            }
        };

        public int getCount() {
            return count;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(count);
            parcel.writeString(desc);
        }
    }

    /**
     * Builds "count,count,..." and drops the final comma; for example, counts 3 and 5 give "3,5",
     * and an empty list gives "{}" in the result. desc values are not printed.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (DensityInfo item : mlist) {
            stringBuilder.append(item.count).append(",");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        return "[开始时间=" +DateUtils.getTime("yyyy/MM/dd HH:mm:ss", startTime) +
                ",结束时间=" +DateUtils.getTime("yyyy/MM/dd HH:mm:ss", endTime) +
                ",密度={" +stringBuilder.toString() +
                "}]";
    }
}
