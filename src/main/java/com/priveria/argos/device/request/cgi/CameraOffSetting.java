/*
 * A camera-off setting parsed from a CGI answer: it reads and writes the CameraOff switch as 1 or
 * 0, writes Mode by enum name, and routes itself to the callback's onCameraOffSetting.
 */
package com.priveria.argos.device.request.cgi;

import com.priveria.argos.device.request.ResponseCallback;

public class CameraOffSetting extends CgiResponse {
    public enum Mode {
        MANUAL_OFF, ARM
    }

    public boolean isCameraOff() {
        return getBoolean("CameraOff");
    }

    public void setCameraOff(boolean cameraOff) {
        put("CameraOff", cameraOff);
    }

    public void setMode(Mode mode) {
        put("Mode", mode.name());
    }

    @Override
    public boolean deliverTo(ResponseCallback callback) {
        return callback.onCameraOffSetting(this);
    }
}
