/*
 * Tells whether a camera model has one feature; each method asks CameraType.has about a single
 * Feature: motion zone, privacy check, pan/tilt or privacy mode.
 */
package com.priveria.argos.util;

import com.priveria.argos.device.CameraType;

public class CameraUtil {
    public static boolean isMotionZoneModel(String model) {
        return CameraType.has(model, CameraType.Feature.MOTION_ZONE);
    }

    public static boolean isPrivacyCheckModel(String model) {
        return CameraType.has(model, CameraType.Feature.PRIVACY_CHECK);
    }

    public static boolean isPanTiltModel(String model) {
        return CameraType.has(model, CameraType.Feature.PAN_TILT);
    }

    public static boolean isPrivacyModeModel(String model) {
        return CameraType.has(model, CameraType.Feature.PRIVACY_MODE);
    }
}
