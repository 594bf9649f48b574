/*
 * Carries one HRV result on top of an ECGPlusPackage. It adds mean RR interval, SDNN, TP, RMSSD,
 * NN50, PNN50, the LF and HF powers, their normalized forms, LF_HF and an arrhythmia count, plus
 * the HRVDevice that produced them. Values are filled through setters after construction and
 * travel between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * agree field by field, after the superclass part.
 */
package com.fenlalix.benegearble.benegear.bean.hrv;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusPackage;
import com.fenlalix.benegearble.benegear.utils.DateUtils;

public class HRVPackage extends ECGPlusPackage implements Parcelable {
    private int meanRRI;//平均RR值
    private float SDNN;
    private float TP;
    private float RMSSD;//均方根值(rmssd)
    private int PNN50;//PNN50 %
    private int NN50;
    private float LF;//低频功率 lfp ms2
    private float HF;//高频功率 hfp ms2
    private float LF_HF;
    private float NLF;//低频能耗 lnp % of f
    private float NHF;//高频能耗 hnp % of f
    private int arrhythmiaCount;

    private HRVDevice device;//HRV 设备

    /**
     * setDevice must be called first, because the device name and MAC are read without a null
     * check. Battery, heart rate, sq, step and exercise intensity come from the superclass
     * getters.
     */
    @Override
    public String toString() {
        return "[deviceName=" + device.getDeviceName()
                + ",mac=" + device.getMac()
                + ",battery=" + super.getBattery()
                + ",hr=" + super.getHr()
                + ",sq=" + super.getSq()
                + ",step=" + super.getStep()
                + ",exerciseIntensity=" + super.getExerciseIntensity()
                + ",SDNN=" + SDNN
                + ",TP=" + TP
                + ",RMSSD=" + RMSSD
                + ",PNN50=" + PNN50
                + ",NN50=" + NN50
                + ",LF=" + LF
                + ",HF=" + HF
                + ",LF_HF=" + LF_HF
                + ",NLF=" + NLF
                + ",NHF=" + NHF
                + ",meanRRI=" + meanRRI
                + ",arrhythmiaCount=" + arrhythmiaCount
                + ",timestamp=" + DateUtils.getTime("yyyy/MM/dd HH:mm:ss", getTimestamp()) + "]";
    }

    /**
     * Only the type and battery go to the superclass. Every HRV metric stays zero and the device
     * stays null until the setters are called.
     */
    public HRVPackage(BenegearDeviceType deviceType, int battery) {
        super(deviceType, battery);
    }

    public int getMeanRRI() {
        return meanRRI;
    }

    public void setMeanRRI(int meanRRI) {
        this.meanRRI = meanRRI;
    }

    public float getSDNN() {
        return SDNN;
    }

    public float getRMSSD() {
        return RMSSD;
    }

    public int getPNN50() {
        return PNN50;
    }

    public int getNN50() {
        return NN50;
    }

    public float getLF() {
        return LF;
    }

    public float getHF() {
        return HF;
    }

    public float getTP() {
        return TP;
    }

    public float getLF_HF() {
        return LF_HF;
    }

    public float getNLF() {
        return NLF;
    }

    public float getNHF() {
        return NHF;
    }

    /**
     * Narrows the return type to HRVDevice and returns the value stored by setDevice(HRVDevice) in
     * this class.
     */
    @Override
    public HRVDevice getDevice() {
        return device;
    }

    public void setSDNN(float sdnn) {
        SDNN = sdnn;
    }

    public void setTP(float tp) {
        TP = tp;
    }

    public void setRMSSD(float rmssd) {
        RMSSD = rmssd;
    }

    public void setPNN50(int pnn50) {
        PNN50 = pnn50;
    }

    public void setNN50(int nn50) {
        NN50 = nn50;
    }

    public void setLF(float lf) {
        LF = lf;
    }

    public void setHF(float hf) {
        HF = hf;
    }

    public void setLF_HF(float lf_hf) {
        LF_HF = lf_hf;
    }

    public void setNLF(float nlf) {
        NLF = nlf;
    }

    public void setNHF(float nhf) {
        NHF = nhf;
    }

    public void setDevice(HRVDevice device) {
        this.device = device;
    }

    public int getArrhythmiaCount() {
        return arrhythmiaCount;
    }

    public void setArrhythmiaCount(int arrhythmiaCount) {
        this.arrhythmiaCount = arrhythmiaCount;
    }

    protected HRVPackage(Parcel in) {
        super(in);
        // The read order is the ten metric fields, then the device, then meanRRI and
        // arrhythmiaCount. This differs from field declaration order but must match writeToParcel
        // exactly.
        SDNN = in.readFloat();
        TP = in.readFloat();
        RMSSD = in.readFloat();
        PNN50 = in.readInt();
        NN50 = in.readInt();
        LF = in.readFloat();
        HF = in.readFloat();
        LF_HF = in.readFloat();
        NLF = in.readFloat();
        NHF = in.readFloat();
        // The HRVDevice class loader is passed so the nested Parcelable can be rebuilt.
        device = in.readParcelable(HRVDevice.class.getClassLoader());
        meanRRI = in.readInt();
        arrhythmiaCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields are written first, matching super(in). Adding a field means
        // appending it at the same position in both methods.
        super.writeToParcel(dest, flags);
        dest.writeFloat(SDNN);
        dest.writeFloat(TP);
        dest.writeFloat(RMSSD);
        dest.writeInt(PNN50);
        dest.writeInt(NN50);
        dest.writeFloat(LF);
        dest.writeFloat(HF);
        dest.writeFloat(LF_HF);
        dest.writeFloat(NLF);
        dest.writeFloat(NHF);
        // The device is written between the floats and the two trailing ints. meanRRI and
        // arrhythmiaCount must follow it on both sides.
        dest.writeParcelable(device, flags);
        dest.writeInt(meanRRI);
        dest.writeInt(arrhythmiaCount);
    }

    public static final Creator<HRVPackage> CREATOR = new Creator<HRVPackage>() {
        @Override
        public HRVPackage createFromParcel(Parcel in) {
            return new HRVPackage(in);
        }

        @Override
        public HRVPackage[] newArray(int size) {
            return new HRVPackage[size];
        }
    };
}
