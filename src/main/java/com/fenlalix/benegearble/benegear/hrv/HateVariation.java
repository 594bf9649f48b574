/*
 * Holds one set of heart-rate variability figures: mean, maximum and minimum RRI as whole numbers,
 * plus sdnn, rmssd, nn50, pnn50, lfp and hfp. The figures are filled through setters and moved
 * across a Parcel. The Parcel constructor and writeToParcel share one fixed order of nine values.
 * HRVHardDiskData relies on CREATOR to rebuild its typed list from that order.
 */
package com.fenlalix.benegearble.benegear.hrv;

import android.os.Parcel;
import android.os.Parcelable;

public class HateVariation implements Parcelable {
    private int meanRRI;
    private int maxRRI;
    private int minRRI;
    private float sdnn;
    private float rmssd;
    private int nn50;
    private float pnn50;
    private float lfp;
    private float hfp;


    /**
     * Leaves every figure at zero until a setter is called.
     */
    public HateVariation() {
    }

    /**
     * Reads ints and floats in the same sequence writeToParcel writes them; any mismatch in type
     * or order shifts every later value, including those of the next entry in a typed list.
     */
    protected HateVariation(Parcel in) {
        meanRRI = in.readInt();
        maxRRI = in.readInt();
        minRRI = in.readInt();
        sdnn = in.readFloat();
        rmssd = in.readFloat();
        nn50 = in.readInt();
        pnn50 = in.readFloat();
        lfp = in.readFloat();
        hfp = in.readFloat();
    }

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

    public float getNn50() {
        return nn50;
    }

    public void setNn50(int nn50) {
        this.nn50 = nn50;
    }

    public float getPnn50() {
        return pnn50;
    }

    public void setPnn50(float pnn50) {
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

    @Override
    public String toString() {
        return "[meanRRI=" + meanRRI + ",maxRRI=" + maxRRI + ",minRRI=" + minRRI + ",sdnn=" + sdnn + ",rmssd=" + rmssd + ",nn50=" + nn50 + ",pnn50=" + pnn50 + ",lfp=" + lfp + ",hfp=" + hfp + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(meanRRI);
        dest.writeInt(maxRRI);
        dest.writeInt(minRRI);
        dest.writeFloat(sdnn);
        dest.writeFloat(rmssd);
        dest.writeInt(nn50);
        dest.writeFloat(pnn50);
        dest.writeFloat(lfp);
        dest.writeFloat(hfp);
    }

    /**
     * Used by HRVHardDiskData through createTypedArrayList, so the constructor it calls must stay
     * in step with writeToParcel.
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
