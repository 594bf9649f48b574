/*
 * Callback contract for a threshold query that reports start, error text, an EEGThresholdValue
 * result and disconnection with an isActive flag.
 */
package com.fenlalix.benegearble.benegear.listener;

import com.fenlalix.benegearble.benegear.bean.EEGThresholdValue;

public interface OnQueryEEGThresholdListener {
    void onStart();

    void onError(String error);

    void onSuccess(EEGThresholdValue eegThresholdValue);

    void onDisConnected(boolean isActive);
}
