/*
 * A camera as listed by the relay; its model questions are answered from CameraType.
 */
package com.priveria.argos.device;

public class Camera {
    private final String jid;
    private final String model;
    private final String activeProfile;

    public Camera(String jid, String model, String activeProfile) {
        this.jid = jid;
        this.model = model;
        this.activeProfile = activeProfile;
    }

    public String getJid() {
        return jid;
    }

    public String getModel() {
        return model;
    }

    public String getActiveProfile() {
        return activeProfile;
    }

    public CameraType getCameraType() {
        return CameraType.fromModel(model);
    }

    public boolean isBattery() {
        CameraType type = getCameraType();
        // An unknown model gives false; a battery camera or a doorbell gives true.
        return type != null && type.getKind() != CameraType.Kind.CAMERA;
    }

    public boolean isBodyDetectionModel() {
        // Each feature check is false for a model missing from CameraType. For example, ALARM-510
        // has sound detection but ALARM-500 does not.
        return CameraType.has(model, CameraType.Feature.BODY_DETECTION);
    }

    public boolean isMotionAlarmModel() {
        return CameraType.has(model, CameraType.Feature.MOTION_ALARM);
    }

    public boolean isAudioOnlyModel() {
        return CameraType.has(model, CameraType.Feature.AUDIO_ONLY);
    }

    public boolean isSoundDetectionModel() {
        return CameraType.has(model, CameraType.Feature.SOUND_DETECTION);
    }
}
