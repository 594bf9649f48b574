/*
 * Callback contract reporting start, a DeviceInfo result or an error message for one request.
 */
package com.fenlalix.benegearble.benegear.listener;

import com.fenlalix.benegearble.benegear.bean.DeviceInfo;

public interface OnGetDeviceInfoListener {
    void onStart();

    void onSuccess(DeviceInfo deviceInfo);

    void onError(String errorMsg);
}
