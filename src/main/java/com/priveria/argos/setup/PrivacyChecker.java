/*
 * Reads and clears a camera's privacy state with serial RequestManager batches. checkPrivacy
 * fetches the manual privacy setting of the active profile and the event schedule in one batch,
 * then decides the state from the holder at completion. releasePrivacy fetches one of the two
 * settings, edits it in the callback, and sends it back in the same batch's SET. Both use the
 * inner Callback, which stores answers in the batch's holder and folds errors into the timeout
 * path.
 */
package com.priveria.argos.setup;

import com.priveria.argos.device.Camera;
import com.priveria.argos.device.request.CgiItem;
import com.priveria.argos.device.request.RequestManager;
import com.priveria.argos.device.request.ResponseCallback;
import com.priveria.argos.device.request.ResponseHolder;
import com.priveria.argos.device.request.cgi.CameraOffSetting;
import com.priveria.argos.device.request.cgi.CgiRequest;
import com.priveria.argos.util.Logger;

import java.util.List;

/**
 * Asks a camera whether it is private, by its manual privacy setting (of the active profile) or by
 * its event schedule's camera-off mode, and releases either.
 */
public class PrivacyChecker {
    public enum PrivacyState {
        NORMAL, MANUAL_PRIVACY_STATE, CAMERA_OFF_PRIVACY_STATE
    }

    public interface PrivacyCheckCallback {
        void onTimeout();

        void onCheckPrivacy(PrivacyState state);

        void onCheckStart();

        void onReleasePrivacy();
    }

    private static final String logTag = PrivacyChecker.class.getSimpleName();
    private final Camera camera;
    private final PrivacyCheckCallback callback;

    public PrivacyChecker(Camera camera, PrivacyCheckCallback callback) {
        this.camera = camera;
        this.callback = callback;
    }

    public void checkPrivacy() {
        callback.onCheckStart();
        ResponseHolder holder = new ResponseHolder();
        CgiItem manual = new CgiItem(CgiRequest.Action.ACTION_GET, CgiRequest.Command.CGI_CMD_PRIVACY_MODE_SETTING, camera.getActiveProfile());
        CgiItem schedule = new CgiItem(CgiRequest.Action.ACTION_GET, CgiRequest.Command.CGI_CMD_EVENT_SCHEDULE_SETTING);
        // Passing the holder makes receive store each GET answer under its item, so onComplete can
        // read both.
        request(List.of(manual, schedule), holder, new Callback(holder) {
            @Override
            public boolean onComplete() {
                PrivacyState state = PrivacyState.NORMAL;
                // The manual answer is checked first, so CameraOff=1 wins even when the schedule
                // says MANUAL_OFF; e.g. CameraOff=0 with Mode=MANUAL_OFF gives
                // CAMERA_OFF_PRIVACY_STATE, and CameraOff=0 with Mode=ARM gives NORMAL.
                if (((CameraOffSetting) holder.get(manual)).isCameraOff()) {
                    state = PrivacyState.MANUAL_PRIVACY_STATE;
                } else if (CameraOffSetting.Mode.MANUAL_OFF.name().equals(holder.get(schedule).get("Mode"))) {
                    state = PrivacyState.CAMERA_OFF_PRIVACY_STATE;
                }
                callback.onCheckPrivacy(state);
                return super.onComplete();
            }
        });
    }

    public void releasePrivacy(boolean manual) {
        ResponseHolder holder = new ResponseHolder();
        CgiRequest.Command command = manual ? CgiRequest.Command.CGI_CMD_PRIVACY_MODE_SETTING : CgiRequest.Command.CGI_CMD_EVENT_SCHEDULE_SETTING;
        // Only the manual setting is tied to a profile; the schedule items get a null profile.
        String profile = manual ? camera.getActiveProfile() : null;
        // GET comes before SET in a serial batch: the GET answer is edited in onCameraOffSetting
        // and kept in the holder under the command's key, and the SET then sends it back.
        List<CgiItem> items = List.of(new CgiItem(CgiRequest.Action.ACTION_GET, command, profile), new CgiItem(CgiRequest.Action.ACTION_SET, command, profile));
        request(items, holder, new Callback(holder) {
            @Override
            public boolean onCameraOffSetting(CameraOffSetting cameraOffSetting) {
                // receive stores this same object in the holder before delivering it, so the edit
                // reaches the SET. A manual release writes CameraOff=0, a schedule release writes
                // Mode=ARM, and the other keys stay as the camera sent them.
                if (manual) {
                    cameraOffSetting.setCameraOff(false);
                } else {
                    cameraOffSetting.setMode(CameraOffSetting.Mode.ARM);
                }
                return super.onCameraOffSetting(cameraOffSetting);
            }

            @Override
            public boolean onComplete() {
                callback.onReleasePrivacy();
                return super.onComplete();
            }
        });
    }

    /**
     * Both checkPrivacy and releasePrivacy send their batches on the serial executor under this
     * class's tag.
     */
    private void request(List<CgiItem> items, ResponseHolder holder, Callback responseCallback) {
        RequestManager.getInstance(RequestManager.ExecutionType.Serial, logTag).request(camera.getJid(), camera.getModel(), items, holder, responseCallback);
    }

    /**
     * Base for both batches: it hands the holder to ResponseCallback so answers are stored, and
     * reports a timeout and an error code alike through callback.onTimeout.
     */
    private abstract class Callback extends ResponseCallback {
        Callback(ResponseHolder holder) {
            super(holder);
        }

        @Override
        public void onTimeout() {
            callback.onTimeout();
        }

        @Override
        public void onError(int errorCode) {
            // The callback has one failure path.
            Logger.error(logTag, "[onError] " + errorCode);
            callback.onTimeout();
        }
    }
}
