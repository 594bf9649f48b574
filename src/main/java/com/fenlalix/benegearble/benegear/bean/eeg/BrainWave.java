/*
 * Holds one sample of a nine-band EEG power spectrum with a timestamp and a page number, as plain
 * mutable fields that callers set one by one after the no-argument constructor. It travels through
 * an Android Parcel: writeToParcel writes eleven values in a fixed order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same order. toString prints the
 * nine powers and the timestamp as a formatted date-time.
 */
package com.fenlalix.benegearble.benegear.bean.eeg;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.utils.DateUtils;

/* 脑电 */
public class BrainWave implements Parcelable {
    /**
     * 功率谱的9个频段：
     * delta power
     * theta Power
     * low alpha Power
     * mid alpha Power
     * high alpha Power
     * low beta Power
     * mid beta Power
     * high beta Power
     * gamma Power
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
     * Stored as a long, so it is the one value parcelled with writeLong/readLong among the int
     * fields.
     */
    private long timestamp;
    /**
     * Parcelled like the other fields, but toString does not print it.
     */
    private int page;

    /**
     * Leaves every field at zero until the setters fill in the sample.
     */
    public BrainWave() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the nine powers from delta to
     * gamma, then the long timestamp, then page. If one method is reordered without the other,
     * every later value lands in the wrong field.
     */
    private BrainWave(Parcel in) {
        this.deltaPower = in.readInt();
        this.thetaPower = in.readInt();
        this.alphaLowPower = in.readInt();
        this.alphaMidPower = in.readInt();
        this.alphaHighPower = in.readInt();
        this.betaLowPower = in.readInt();
        this.betaMidPower = in.readInt();
        this.betaHighPower = in.readInt();
        this.gammaPower = in.readInt();
        this.timestamp = in.readLong();
        this.page = in.readInt();
    }

    /**
     * Android looks up this static field to rebuild BrainWave objects, for example inside
     * EEGHardDiskData's typed list; newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<BrainWave> CREATOR = new Parcelable.Creator<BrainWave>() {
        @Override
        public BrainWave createFromParcel(Parcel source) {
            return new BrainWave(source);
        }

        @Override
        public BrainWave[] newArray(int size) {
            return new BrainWave[size];
        }
    };

    /**
     * 编辑对象的字符串
     *
     * @return 对象字符串
     */
    @Override
    public String toString() {
        // The timestamp goes through DateUtils.getTime with a year/month/day hour:minute:second
        // pattern, so the output shows a date instead of the raw long.
        return "[deltaPower=" + deltaPower + ",thetaPower=" + thetaPower
                + ",alphaLowPower=" + alphaLowPower
                + ",alphaMidPower=" + alphaMidPower
                + ",alphaHighPower=" + alphaHighPower
                + ",betaLowPower=" + betaLowPower
                + ",betaMidPower=" + betaMidPower
                + ",betaHighPower=" + betaHighPower
                + ",gammaPower=" + gammaPower
                + ",timestamp=" + DateUtils.getTime("yyyy/MM/dd HH:mm:ss", timestamp);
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

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将对象数据写入Parcel对象
     *
     * @param dest  Parcel对象
     * @param flags 标识
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor; a new field must be
        // written and read at the same position in both methods.
        dest.writeInt(this.deltaPower);
        dest.writeInt(this.thetaPower);
        dest.writeInt(this.alphaLowPower);
        dest.writeInt(this.alphaMidPower);
        dest.writeInt(this.alphaHighPower);
        dest.writeInt(this.betaLowPower);
        dest.writeInt(this.betaMidPower);
        dest.writeInt(this.betaHighPower);
        dest.writeInt(this.gammaPower);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.page);
    }

}
