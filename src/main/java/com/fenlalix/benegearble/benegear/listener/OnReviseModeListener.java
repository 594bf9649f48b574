/*
 * Callback contract with start, success and error-message notifications for a mode change.
 */
package com.fenlalix.benegearble.benegear.listener;

public interface OnReviseModeListener {
    void onStart();

    void onSuccess();

    void onError(String error);
}
