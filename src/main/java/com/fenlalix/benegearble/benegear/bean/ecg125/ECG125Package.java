/*
 * Carries one ECG125 reading: signal quality, heart rate, step count and exercise intensity, on
 * top of the type, battery and time from BasePackage. It also holds the device the reading came
 * from and a DataType tag. Fields are filled through setters after construction, and the package
 * crosses process boundaries as a Parcelable whose layout extends the base layout.
 */
package com.fenlalix.benegearble.benegear.bean.ecg125;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BasePackage;
import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;
import com.fenlalix.benegearble.benegear.utils.DateUtils;

/**
 * ECG125 设备数据包
 */
public class ECG125Package extends BasePackage implements Parcelable {
    // 信号质量
    private int sq;
    // hr: 心率
    private int hr;
    // step计步器
    private int step;
    // exerciseIntensity 运动强度
    private int exerciseIntensity;
    // 对应的设备
    private ECG125Device device;

    /**
     * Tags which kind of frame filled this package; DataType marks SQ, STEP and exercise intensity
     * as real-time, and RRI and the abnormal-wave count as batch.
     */
    private DataType dataType;

    /**
     * The base constructor stamps the current time here.
     */
    public ECG125Package(BenegearDeviceType type, int battery) {
        super(type, battery);
    }

    /**
     * Reads the base fields, then hr, sq, step, exerciseIntensity, dataType and device, exactly
     * as writeToParcel writes them. Changing the order on one side only misreads every field that
     * follows.
     */
    protected ECG125Package(Parcel in) {
        super(in);
        hr = in.readInt();
        sq = in.readInt();
        step = in.readInt();
        exerciseIntensity = in.readInt();
        int dataTypeIndex = in.readInt();
        // -1 marks a missing tag; for example, RRI is written as ordinal 3 and read back as
        // DataType.values()[3].
        dataType = dataTypeIndex == -1 ? null : DataType.values()[dataTypeIndex];
        // This is null when no device was set before writing, since a null parcelable is written
        // and read back as null.
        device = in.readParcelable(ECG125Device.class.getClassLoader());
    }

    public static final Creator<ECG125Package> CREATOR = new Creator<ECG125Package>() {
        @Override
        public ECG125Package createFromParcel(Parcel in) {
            return new ECG125Package(in);
        }

        @Override
        public ECG125Package[] newArray(int size) {
            return new ECG125Package[size];
        }
    };

    public int getSq() {
        return sq;
    }

    public int getHr() {
        return hr;
    }

    public int getStep() {
        return step;
    }

    public int getExerciseIntensity() {
        return exerciseIntensity;
    }

    public ECG125Device getDevice() {
        return device;
    }

    public void setDevice(ECG125Device device) {
        this.device = device;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public void setSq(int sq) {
        this.sq = sq;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setExerciseIntensity(int exerciseIntensity) {
        this.exerciseIntensity = exerciseIntensity;
    }

    @Override
    public String toString() {
        // Requires device to be set, because its name and MAC are read directly; the time is
        // formatted from the base millisecond timestamp.
        return "[deviceName=" +device.getDeviceName() +
                ",mac=" +device.getMac() +
                ",battery=" + getBattery() +
                ",hr=" + getHr() +
                ",sq=" + getSq() +
                ",step=" + getStep() +
                ",exerciseIntensity=" + getExerciseIntensity() +
                ",timestamp=" + DateUtils.getTime("yyyy/MM/dd HH:mm:ss", getTimestamp()) +
                "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // hr is written before sq even though sq is declared first; the order that counts is the
        // one the parcel constructor reads.
        parcel.writeInt(hr);
        parcel.writeInt(sq);
        parcel.writeInt(step);
        parcel.writeInt(exerciseIntensity);
        parcel.writeInt(dataType == null ? -1 : dataType.ordinal());
        parcel.writeParcelable(device, i);

    }
}
