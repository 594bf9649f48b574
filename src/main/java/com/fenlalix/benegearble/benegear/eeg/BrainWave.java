/*
 * Holds one brain-wave sample: nine band power readings as ints plus a timestamp, set field by
 * field through setters and read through getters. It is Parcelable, so samples and lists of them,
 * as in EEGHardDiskData, can be written into and restored from a Parcel. The Parcel constructor
 * and writeToParcel must list the ten fields in the same order, since a Parcel stores values by
 * position, not by name.
 */
package com.fenlalix.benegearble.benegear.eeg;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.util.DateFormatter;

/**
 * 脑波
 */

public class BrainWave implements Parcelable {

    /**
     * All powers stay 0 when a sample is made with the no-argument constructor and its setter is
     * never called.
     */
    private int deltaPower;
    private int thetaPower;
    private int alphaLowPower;
    private int alphaMidPower;
    private int alphaHighPower;
    private int betaLowPower;
    private int betaMidPower;
    private int betaHighPower;
    private int gammaPower;
    /**
     * Kept as a long and formatted by toString with DateFormatter using the yyyy/MM/dd HH:mm:ss
     * pattern; its unit is whatever the caller sets.
     */
    private long timestamp;

    /**
     * Creates an empty sample for callers to fill with the setters.
     */
    public BrainWave() {

    }

    /**
     * Reads nine ints and then one long, mirroring writeToParcel; adding a field means inserting
     * it at the same position in both methods, or every later field is read shifted.
     */
    private BrainWave(Parcel source) {
        deltaPower = source.readInt();
        thetaPower = source.readInt();
        alphaLowPower = source.readInt();
        alphaMidPower = source.readInt();
        alphaHighPower = source.readInt();
        betaLowPower = source.readInt();
        betaMidPower = source.readInt();
        betaHighPower = source.readInt();
        gammaPower = source.readInt();
        timestamp = source.readLong();
    }

    @Override
    public String toString() {
        // Lists every band power and the formatted timestamp on one line.
        return "[" + "deltaPower=" + deltaPower + ","
                + "thetaPower=" + thetaPower + ","
                + "alphaLowPower=" + alphaLowPower + ","
                + "alphaMidPower=" + alphaMidPower + ","
                + "alphaHighPower=" + alphaHighPower + ","
                + "betaLowPower=" + betaLowPower + ","
                + "betaMidPower=" + betaMidPower + ","
                + "betaHighPower=" + betaHighPower + ","
                + "gammaPower=" + gammaPower + ","
                + "timestamp=" + DateFormatter.format("yyyy/MM/dd HH:mm:ss", timestamp);
    }

    public int getDeltaPower() {
        return deltaPower;
    }

    public void setDeltaPower(int deltaPower) {
        this.deltaPower = deltaPower;
    }

    public int getThetaPower() {
        return thetaPower;
    }

    public void setThetaPower(int thetaPower) {
        this.thetaPower = thetaPower;
    }

    public int getAlphaLowPower() {
        return alphaLowPower;
    }

    public void setAlphaLowPower(int alphaLowPower) {
        this.alphaLowPower = alphaLowPower;
    }

    public int getAlphaMidPower() {
        return alphaMidPower;
    }

    public void setAlphaMidPower(int alphaMidPower) {
        this.alphaMidPower = alphaMidPower;
    }

    public int getAlphaHighPower() {
        return alphaHighPower;
    }

    public void setAlphaHighPower(int alphaHighPower) {
        this.alphaHighPower = alphaHighPower;
    }

    public int getBetaLowPower() {
        return betaLowPower;
    }

    public void setBetaLowPower(int betaLowPower) {
        this.betaLowPower = betaLowPower;
    }

    public int getBetaMidPower() {
        return betaMidPower;
    }

    public void setBetaMidPower(int betaMidPower) {
        this.betaMidPower = betaMidPower;
    }

    public int getBetaHighPower() {
        return betaHighPower;
    }

    public void setBetaHighPower(int betaHighPower) {
        this.betaHighPower = betaHighPower;
    }

    public int getGammaPower() {
        return gammaPower;
    }

    public void setGammaPower(int gammaPower) {
        this.gammaPower = gammaPower;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nine powers in delta-to-gamma order, then the timestamp as a long, which is
        // the order the Parcel constructor reads.
        dest.writeInt(deltaPower);
        dest.writeInt(thetaPower);
        dest.writeInt(alphaLowPower);
        dest.writeInt(alphaMidPower);
        dest.writeInt(alphaHighPower);
        dest.writeInt(betaLowPower);
        dest.writeInt(betaMidPower);
        dest.writeInt(betaHighPower);
        dest.writeInt(gammaPower);
        dest.writeLong(timestamp);
    }

    /**
     * Lets Parcel.createTypedArrayList and readParcelable rebuild BrainWave objects and arrays of
     * them.
     */
    public static final Parcelable.Creator<BrainWave> CREATOR = new Parcelable.Creator<BrainWave>() {

        @Override
        public BrainWave createFromParcel(Parcel source) {
            return new BrainWave(source);
        }

        @Override
        public BrainWave[] newArray(int size) {
            return new BrainWave[ size ];
        }

    };
}
