/*
 * Receives SetupRequester results: one method for each kind of request, a timeout tagged with the
 * ActionType of the failed call, and camera error codes wrapped in ApiError.
 */
package com.priveria.argos.setup.event;

import com.priveria.argos.common.ApiError;
import com.priveria.argos.device.CameraType;

/** Answers of SetupRequester, on the main thread. */
public interface EventInfoCallback {
    void onGetCameraEventInfo(CameraEventInfo info);

    void onCameraEventInfo(CameraEventInfo info, CameraType cameraType);

    void onSetCameraEventInfo();

    void onTimeout(SetupRequester.ActionType errorType);

    void onError(ApiError error);

    void onGetAutoTrackingEnable(boolean isEnable);

    void onDisableAutoTracking();

    void onGetFRAvailable(boolean isAvailable);
}
