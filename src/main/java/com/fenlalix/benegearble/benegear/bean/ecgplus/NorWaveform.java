/*
 * Holds one waveform sample with its time and page, as a mutable bean. Parsers fill it through
 * setters after the empty constructor, and it travels through a Parcel field by field.
 */
package com.fenlalix.benegearble.benegear.bean.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 正常心电波形的一个点
 */
public class NorWaveform implements Parcelable {
    // 波形值(μV)
    private double data;
    private long timestamp;
    private int page;

    /**
     * Left empty so a parser can create the point first and set its fields one at a time.
     */
    public NorWaveform() {
    }

    /**
     * Reads double, long, int in exactly the order writeToParcel writes them. Changing one side
     * without the other shifts every later field.
     */
    protected NorWaveform(Parcel in) {
        data = in.readDouble();
        timestamp = in.readLong();
        page = in.readInt();
    }

    public static final Creator<NorWaveform> CREATOR = new Creator<NorWaveform>() {
        @Override
        public NorWaveform createFromParcel(Parcel in) {
            return new NorWaveform(in);
        }

        @Override
        public NorWaveform[] newArray(int size) {
            return new NorWaveform[size];
        }
    };

    public double getData() {
        return data;
    }

    public void setData(double data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(data);
        dest.writeLong(timestamp);
        dest.writeInt(page);
    }
}
