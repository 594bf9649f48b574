/*
 * Generic callback contract for a download that reports start, error text, progress, a typed
 * result and disconnection.
 */
package com.fenlalix.benegearble.benegear.listener;

public interface OnDownloadHardDiskDataListener<T> {
    void onStart();

    void onError(String error);

    void onSuccess(T data);

    void onProgress(float progress);

    void onDisConnected(boolean isActive);
}
