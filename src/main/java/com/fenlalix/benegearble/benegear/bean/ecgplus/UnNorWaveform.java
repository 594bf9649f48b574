/*
 * Marks a point as abnormal only by its class. It adds no fields and reuses NorWaveform's Parcel
 * layout, but its own CREATOR makes a parcelled point come back as this subclass.
 */
package com.fenlalix.benegearble.benegear.bean.ecgplus;

import android.os.Parcel;

/**
 * 异常心电波形的一个点，字段与正常波形相同
 */
public class UnNorWaveform extends NorWaveform {

    public UnNorWaveform() {
    }

    protected UnNorWaveform(Parcel in) {
        super(in);
    }

    public static final Creator<UnNorWaveform> CREATOR = new Creator<UnNorWaveform>() {
        @Override
        public UnNorWaveform createFromParcel(Parcel in) {
            return new UnNorWaveform(in);
        }

        @Override
        public UnNorWaveform[] newArray(int size) {
            return new UnNorWaveform[size];
        }
    };
}
