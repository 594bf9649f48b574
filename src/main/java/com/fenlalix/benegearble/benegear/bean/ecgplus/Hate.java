/*
 * Holds one record of an int named hate, a long timestamp and an int page, and lets it travel
 * through an Android Parcel: writeToParcel writes the fields as int, long, int, and CREATOR
 * rebuilds the object through the Parcel constructor, which reads them back in that order.
 */
package com.fenlalix.benegearble.benegear.bean.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 心率
 */

public class Hate implements Parcelable {

    private int hate;
    private long timestamp;
    private int page;

    public int getHate() {
        return hate;
    }

    public void setHate(int hate) {
        this.hate = hate;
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

    /**
     * All three fields stay zero until the setters run.
     */
    public Hate() {

    }

    protected Hate(Parcel in) {
        // The int is read before the long, mirroring writeToParcel. Swapping the order on one side
        // only corrupts both fields.
        hate = in.readInt();
        timestamp = in.readLong();
        page = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel instances.
     */
    public static final Creator<Hate> CREATOR = new Creator<Hate>() {
        @Override
        public Hate createFromParcel(Parcel in) {
            return new Hate(in);
        }

        @Override
        public Hate[] newArray(int size) {
            // The array's slots start null and are filled by the caller.
            return new Hate[ size ];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hate);
        dest.writeLong(timestamp);
        dest.writeInt(page);
    }

}
