/*
 * Outcomes reported by MediaRequester; moveToHome uses onFail with TIMEOUT, onError with a camera
 * ApiError, and onMoveHome with the requested step.
 */
package com.priveria.argos.media.request;

import com.priveria.argos.common.ApiError;

public interface CallbackListener {
    void onLiveModeChanged(boolean isLiveMode, boolean isFixedLiveMode);

    void onRequestStart();

    void onRequestEnd();

    void onUrlReceived(int seqId, String url);

    void onCancel();

    void onResult(MediaRequester.ResultType result);

    void onMoveHome(int step);

    void onRelease();

    void onFail(MediaRequester.ErrorType errorType);

    void onError(ApiError error);
}
