/*
 * Parcelable record of RR-interval statistics for one entry. It holds mean, max and min RR
 * interval, sdnn, rmssd, nn50, pnn50, the lfp and hfp powers, a timestamp and a page number.
 * Instances start at zero through the no-arg constructor and are filled through setters.
 * HRVHardDiskData stores them in typed lists and restores them through CREATOR. writeToParcel and
 * the Parcel constructor handle all eleven fields in the same fixed order, so changing one without
 * the other corrupts every value read after the change.
 */
package com.fenlalix.benegearble.benegear.bean.hrv;

import android.os.Parcel;
import android.os.Parcelable;

public class HateVariation implements Parcelable {
    private int meanRRI;
    private int maxRRI;
    private int minRRI;
    private float sdnn;
    private float rmssd;
    private int nn50;
    private int pnn50;
    private float lfp;
    private float hfp;
    private long timestamp;
    private int page;

    public int getMeanRRI() {
        return meanRRI;
    }

    public void setMeanRRI(int meanRRI) {
        this.meanRRI = meanRRI;
    }

    public int getMaxRRI() {
        return maxRRI;
    }

    public void setMaxRRI(int maxRRI) {
        this.maxRRI = maxRRI;
    }

    public int getMinRRI() {
        return minRRI;
    }

    public void setMinRRI(int minRRI) {
        this.minRRI = minRRI;
    }

    public float getSdnn() {
        return sdnn;
    }

    public void setSdnn(float sdnn) {
        this.sdnn = sdnn;
    }

    public float getRmssd() {
        return rmssd;
    }

    public void setRmssd(float rmssd) {
        this.rmssd = rmssd;
    }

    /**
     * Returns the stored int widened to float, so a count of 12 comes back as 12.0.
     */
    public float getNn50() {
        return nn50;
    }

    public void setNn50(int nn50) {
        this.nn50 = nn50;
    }

    /**
     * Like nn50, the int is widened to float on return.
     */
    public float getPnn50() {
        return pnn50;
    }

    public void setPnn50(int pnn50) {
        this.pnn50 = pnn50;
    }

    public float getLfp() {
        return lfp;
    }

    public void setLfp(float lfp) {
        this.lfp = lfp;
    }

    public float getHfp() {
        return hfp;
    }

    public void setHfp(float hfp) {
        this.hfp = hfp;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Page is not included in this text, although it is parcelled.
        return "[meanRRI=" + meanRRI
                + ",maxRRI=" + maxRRI
                + ",minRRI=" + minRRI
                + ",sdnn=" + sdnn
                + ",rmssd=" + rmssd
                + ",nn50=" + nn50
                + ",pnn50=" + pnn50
                + ",lfp=" + lfp
                + ",hfp=" + hfp
                + ",timestamp=" + timestamp + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the three RRI ints, sdnn, rmssd, nn50, pnn50, lfp, hfp, then the long
        // timestamp and page. The Parcel constructor must read in this same order and with these
        // same types.
        dest.writeInt(meanRRI);
        dest.writeInt(maxRRI);
        dest.writeInt(minRRI);
        dest.writeFloat(sdnn);
        dest.writeFloat(rmssd);
        dest.writeInt(nn50);
        dest.writeInt(pnn50);
        dest.writeFloat(lfp);
        dest.writeFloat(hfp);
        dest.writeLong(timestamp);
        dest.writeInt(page);
    }

    /**
     * Leaves every field at zero, to be filled through the setters.
     */
    public HateVariation() {
    }

    /**
     * Mirrors writeToParcel field by field. Reading a float where an int was written, or the
     * reverse, shifts every later value.
     */
    protected HateVariation(Parcel in) {
        meanRRI = in.readInt();
        maxRRI = in.readInt();
        minRRI = in.readInt();
        sdnn = in.readFloat();
        rmssd = in.readFloat();
        nn50 = in.readInt();
        pnn50 = in.readInt();
        lfp = in.readFloat();
        hfp = in.readFloat();
        timestamp = in.readLong();
        page = in.readInt();
    }

    /**
     * Used by createTypedArrayList in HRVHardDiskData to rebuild each list element.
     */
    public static final Creator<HateVariation> CREATOR = new Creator<HateVariation>() {
        @Override
        public HateVariation createFromParcel(Parcel in) {
            return new HateVariation(in);
        }

        @Override
        public HateVariation[] newArray(int size) {
            return new HateVariation[size];
        }
    };
}
