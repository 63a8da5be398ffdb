/*
 * Maps a model string to its kind and feature list; Camera asks its model questions here through
 * fromModel and has.
 */
package com.priveria.argos.device;

import java.util.Arrays;
import java.util.List;

/**
 * The model table: each model with its kind and the capabilities that the screens branch on.
 * Camera and CameraUtil answer their model questions from this one table.
 */
public enum CameraType {
    PLAIN_100("PLAIN-100", Kind.CAMERA, Feature.MOTION_ZONE),
    PT_200("PT-200", Kind.CAMERA, Feature.MOTION_ZONE, Feature.PAN_TILT),
    PRIVACY_300("PRIVACY-300", Kind.CAMERA, Feature.MOTION_ZONE, Feature.PRIVACY_CHECK),
    BODY_400("BODY-400", Kind.CAMERA, Feature.BODY_DETECTION),
    ALARM_500("ALARM-500", Kind.CAMERA, Feature.MOTION_ALARM),
    ALARM_510("ALARM-510", Kind.CAMERA, Feature.MOTION_ALARM, Feature.SOUND_DETECTION),
    ALARM_520("ALARM-520", Kind.CAMERA, Feature.MOTION_ALARM, Feature.AUDIO_ONLY),
    BATTERY_600("BATTERY-600", Kind.BATTERY_CAMERA),
    DOORBELL_700("DOORBELL-700", Kind.BATTERY_DOORBELL, Feature.PRIVACY_MODE);

    public enum Kind {
        CAMERA, BATTERY_CAMERA, BATTERY_DOORBELL
    }

    public enum Feature {
        MOTION_ZONE, PAN_TILT, PRIVACY_CHECK, PRIVACY_MODE, BODY_DETECTION, MOTION_ALARM, SOUND_DETECTION, AUDIO_ONLY
    }

    private final String model;
    private final Kind kind;
    private final List<Feature> features;

    CameraType(String model, Kind kind, Feature... features) {
        this.model = model;
        this.kind = kind;
        // A model listed with no features, such as BATTERY-600, gets an empty list, so has is
        // false for it.
        this.features = Arrays.asList(features);
    }

    public Kind getKind() {
        return kind;
    }

    /**
     * Linear scan with exact, case-sensitive matching. alarm-510 or a null model finds nothing and
     * returns null, so callers must handle null.
     */
    public static CameraType fromModel(String model) {
        for (CameraType type : values()) {
            if (type.model.equals(model)) {
                return type;
            }
        }
        return null;
    }

    public static boolean has(String model, Feature feature) {
        CameraType type = fromModel(model);
        // Unknown models have no features, so this returns false rather than failing.
        return type != null && type.features.contains(feature);
    }
}
