package com.priveria.argos.device.request;

import com.priveria.argos.device.request.cgi.CameraOffSetting;
import com.priveria.argos.device.request.cgi.CgiResponse;
import com.priveria.argos.device.request.cgi.PrivacyRequest;
import com.priveria.argos.device.request.cgi.SoundSampleResponse;

/**
 * Answers of a RequestManager batch, on the main thread. Each GET answer reaches the on... method
 * of its class, which may edit it before a later SET of the same command sends it back.
 */
public abstract class ResponseCallback {
    private final ResponseHolder holder;

    /**
     * Without a holder, answers still reach the on... methods but are not kept for a later SET.
     */
    public ResponseCallback() {
        this(null);
    }

    public ResponseCallback(ResponseHolder holder) {
        this.holder = holder;
    }

    public abstract void onTimeout();

    public abstract void onError(int errorCode);

    /**
     * The answer is kept before it is delivered, and the holder keeps the same object, so an on...
     * method that edits it edits what a later SET sends.
     */
    boolean receive(CgiItem item, CgiResponse response) {
        if (holder != null) {
            holder.put(item, response);
        }
        return response.deliverTo(this);
    }

    public boolean onResponse(CgiResponse response) {
        return true;
    }

    public boolean onSoundSample(SoundSampleResponse soundSample) {
        return true;
    }

    public boolean onCameraOffSetting(CameraOffSetting cameraOffSetting) {
        return true;
    }

    public boolean onPrivacyRequest(PrivacyRequest privacyRequest) {
        return true;
    }

    public boolean onComplete() {
        return true;
    }
}
