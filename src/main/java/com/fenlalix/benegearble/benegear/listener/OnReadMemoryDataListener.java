/*
 * Callback contract for reading stored waveform data: start, pause, resume and stop events,
 * errors, a WaveformParam result and paired x/y arrays.
 */
package com.fenlalix.benegearble.benegear.listener;

import com.fenlalix.benegearble.benegear.bean.WaveformParam;

public interface OnReadMemoryDataListener {
    void onStart();

    void onError(String error);

    void onPause();

    void onResume();

    void onSuccess(WaveformParam waveformParam);

    void onRead(double[] xValues, double[] yValues);

    void onStop(boolean isActive);
}
