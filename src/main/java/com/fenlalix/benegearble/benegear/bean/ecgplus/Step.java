/*
 * One step count with its time and page, filled through setters after the empty constructor and
 * parcelled field by field. DownloadTest checks the count and a timestamp in milliseconds.
 */
package com.fenlalix.benegearble.benegear.bean.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 计步数
 */
public class Step implements Parcelable {
    /**
     * Can exceed one byte: a two-byte record of 0x2C 0x01 gives 300.
     */
    private int step;
    private long timestamp;
    private int page;

    public Step() {
    }

    /**
     * Must read int, long, int in the order writeToParcel writes them; otherwise every field after
     * the first mismatch is garbled.
     */
    protected Step(Parcel in) {
        step = in.readInt();
        timestamp = in.readLong();
        page = in.readInt();
    }

    public static final Creator<Step> CREATOR = new Creator<Step>() {
        @Override
        public Step createFromParcel(Parcel in) {
            return new Step(in);
        }

        @Override
        public Step[] newArray(int size) {
            return new Step[size];
        }
    };

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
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
        dest.writeInt(step);
        dest.writeLong(timestamp);
        dest.writeInt(page);
    }
}
