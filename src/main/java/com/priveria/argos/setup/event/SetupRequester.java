/*
 * Loads and saves a camera's event settings, FR availability and auto-tracking switch, each as one
 * serial RequestManager batch under the caller's tag. Each public method fills a fresh
 * ResponseHolder, where GET answers are stored on receipt or SET bodies are put in beforehand, and
 * passes a Runnable that the request helper runs at onComplete. Settings move between
 * CameraEventInfo and flat Key=Value bodies through toEventInfo and toSetting. Timeouts are
 * reported with the ActionType of the call.
 */
package com.priveria.argos.setup.event;

import com.priveria.argos.common.ApiError;
import com.priveria.argos.device.Camera;
import com.priveria.argos.device.request.CgiItem;
import com.priveria.argos.device.request.RequestManager;
import com.priveria.argos.device.request.ResponseCallback;
import com.priveria.argos.device.request.ResponseHolder;
import com.priveria.argos.device.request.cgi.CgiRequest;
import com.priveria.argos.device.request.cgi.CgiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads and saves a camera's event settings through RequestManager under the screen's tag. Battery
 * cameras also carry the stream time, in a command of its own.
 */
public class SetupRequester {
    /**
     * Each SET action names the camera key it writes; the GET and tracking actions have no key and
     * only tag timeouts.
     */
    public enum ActionType {
        ACTION_TYPE_GET_EVENT_INFO(null),
        ACTION_TYPE_GET_FR_AVAILABLE(null),
        ACTION_TYPE_GET_AUTO_TRACKING(null),
        ACTION_TYPE_DISABLE_AUTO_TRACKING(null),
        ACTION_TYPE_SET_MOTION_ENABLE("MotionEnable"),
        ACTION_TYPE_SET_MOTION_SENS("MotionSens"),
        ACTION_TYPE_SET_AUDIO_ENABLE("AudioEnable"),
        ACTION_TYPE_SET_AUDIO_SENS("AudioSens"),
        ACTION_TYPE_SET_PUSH_ALARM("PushAlarm"),
        ACTION_TYPE_SET_PUSH_MOTION_ALARM("PushMotionAlarm"),
        ACTION_TYPE_SET_PUSH_AUDIO_ALARM("PushAudioAlarm"),
        ACTION_TYPE_SET_PUSH_TRACKING_ALARM("PushTrackingAlarm"),
        ACTION_TYPE_SET_MOTION_ALARM("MotionAlarm"),
        ACTION_TYPE_SET_AUDIO_ALARM("AudioAlarm"),
        ACTION_TYPE_SET_FR_ALARM("FrAlarm"),
        ACTION_TYPE_SET_BELL_ALARM("BellAlarm"),
        ACTION_TYPE_SET_ALL_ALARM("AllAlarm"),
        ACTION_TYPE_SET_FD_ENABLE("FdEnable"),
        ACTION_TYPE_SET_STREAM_TIME("StreamTime");

        private final String key;

        ActionType(String key) {
            this.key = key;
        }
    }

    /**
     * Shared static items: the holder keys them by command and profile, so each call's fresh
     * holder keeps one batch's bodies apart from another's.
     */
    private static final CgiItem GET_EVENT = new CgiItem(CgiRequest.Action.ACTION_GET, CgiRequest.Command.CGI_CMD_EVENT_SETTING);
    private static final CgiItem SET_EVENT = new CgiItem(CgiRequest.Action.ACTION_SET, CgiRequest.Command.CGI_CMD_EVENT_SETTING);
    private static final CgiItem GET_STREAM = new CgiItem(CgiRequest.Action.ACTION_GET, CgiRequest.Command.CGI_CMD_STREAM_SETTING);
    private static final CgiItem SET_STREAM = new CgiItem(CgiRequest.Action.ACTION_SET, CgiRequest.Command.CGI_CMD_STREAM_SETTING);
    private static final CgiItem GET_FR = new CgiItem(CgiRequest.Action.ACTION_GET, CgiRequest.Command.CGI_CMD_FR_AVAILABLE);
    private static final CgiItem GET_TRACKING = new CgiItem(CgiRequest.Action.ACTION_GET, CgiRequest.Command.CGI_CMD_AUTO_TRACKING);
    private static final CgiItem SET_TRACKING = new CgiItem(CgiRequest.Action.ACTION_SET, CgiRequest.Command.CGI_CMD_AUTO_TRACKING);

    private final Camera camera;
    private final boolean isBatteryCamera;
    private final String tag;
    private final EventInfoCallback callback;

    public SetupRequester(Camera camera, boolean isBatteryCamera, String tag, EventInfoCallback callback) {
        this.camera = camera;
        this.isBatteryCamera = isBatteryCamera;
        this.tag = tag;
        this.callback = callback;
    }

    public void requestEventInfo() {
        ResponseHolder holder = new ResponseHolder();
        List<CgiItem> items = new ArrayList<>();
        items.add(GET_EVENT);
        if (isBatteryCamera) {
            items.add(GET_STREAM);
        }
        // For a non-battery camera holder.get(GET_STREAM) returns null, and toEventInfo then
        // leaves the stream time at 0.
        request(items, holder, ActionType.ACTION_TYPE_GET_EVENT_INFO, () -> callback.onGetCameraEventInfo(toEventInfo(holder.get(GET_EVENT), holder.get(GET_STREAM))));
    }

    /** Sends only the settings of the listed actions. */
    public void setEventInfo(CameraEventInfo info, List<ActionType> actions) {
        // Builds every key once, then copies only the keys the actions name; e.g. SET_MOTION_SENS
        // with SET_STREAM_TIME puts MotionSens in the event body and StreamTime in the stream
        // body.
        CgiResponse all = toSetting(info);
        CgiResponse event = new CgiResponse();
        CgiResponse stream = new CgiResponse();
        // StreamTime goes to the stream command's body and every other key to the event body.
        for (ActionType action : actions) {
            // On motion-alarm models the motion switch stands for HD motion.
            String key = action == ActionType.ACTION_TYPE_SET_MOTION_ENABLE && camera.isMotionAlarmModel() ? "HdMotionEnable" : action.key;
            (action == ActionType.ACTION_TYPE_SET_STREAM_TIME ? stream : event).put(key, all.get(key));
        }
        ResponseHolder holder = new ResponseHolder();
        List<CgiItem> items = new ArrayList<>();
        // Empty text means no key was added, so that command is left out of the batch; a list
        // holding only SET_STREAM_TIME sends just the stream SET.
        if (!event.toText().isEmpty()) {
            holder.put(SET_EVENT, event);
            items.add(SET_EVENT);
        }
        if (!stream.toText().isEmpty()) {
            holder.put(SET_STREAM, stream);
            items.add(SET_STREAM);
        }
        // actions must not be empty: its first entry tags any timeout of the whole batch.
        request(items, holder, actions.get(0), callback::onSetCameraEventInfo);
    }

    public void requestFrAvailable() {
        ResponseHolder holder = new ResponseHolder();
        // Only Available=1 gives true; any other value, or a missing key, gives false.
        request(List.of(GET_FR), holder, ActionType.ACTION_TYPE_GET_FR_AVAILABLE, () -> callback.onGetFRAvailable(holder.get(GET_FR).getBoolean("Available")));
    }

    public void requestAutoTrackingEnable() {
        ResponseHolder holder = new ResponseHolder();
        request(List.of(GET_TRACKING), holder, ActionType.ACTION_TYPE_GET_AUTO_TRACKING, () -> callback.onGetAutoTrackingEnable(holder.get(GET_TRACKING).getBoolean("Enable")));
    }

    public void disableAutoTracking() {
        ResponseHolder holder = new ResponseHolder();
        // The body goes into the holder before the request, because the SET sends what the holder
        // keeps; false is written as Enable=0.
        holder.put(SET_TRACKING, new CgiResponse().put("Enable", false));
        request(List.of(SET_TRACKING), holder, ActionType.ACTION_TYPE_DISABLE_AUTO_TRACKING, callback::onDisableAutoTracking);
    }

    private void request(List<CgiItem> items, ResponseHolder holder, ActionType actionType, Runnable onComplete) {
        // Giving the holder to the callback stores each GET answer under its item, and the
        // Runnables read those answers at completion.
        RequestManager.getInstance(RequestManager.ExecutionType.Serial, tag).request(camera.getJid(), camera.getModel(), items, holder, new ResponseCallback(holder) {
            @Override
            public void onTimeout() {
                callback.onTimeout(actionType);
            }

            @Override
            public void onError(int errorCode) {
                callback.onError(new ApiError(errorCode, "camera", "camera error " + errorCode));
            }

            @Override
            public boolean onComplete() {
                // The caller's step runs from onComplete, after the answers have been stored.
                onComplete.run();
                return super.onComplete();
            }
        });
    }

    /**
     * Switches read as true only for 1, and missing numbers read as 0; e.g. MotionSens=5 with no
     * AudioSens gives a motion sensitivity of 5 and an audio sensitivity of 0.
     */
    private static CameraEventInfo toEventInfo(CgiResponse event, CgiResponse stream) {
        CameraEventInfo info = new CameraEventInfo(event.getBoolean("MotionEnable"), event.getInt("MotionSens"),
                event.getBoolean("AudioEnable"), event.getInt("AudioSens"), event.getBoolean("PushAlarm"),
                event.getBoolean("PushMotionAlarm"), event.getBoolean("PushAudioAlarm"),
                event.getBoolean("PushTrackingAlarm"), event.getBoolean("HdMotionEnable"));
        info.setMotionAlarm(event.getBoolean("MotionAlarm"));
        info.setAudioAlarm(event.getBoolean("AudioAlarm"));
        info.setFrAlarm(event.getBoolean("FrAlarm"));
        info.setBellAlarm(event.getBoolean("BellAlarm"));
        info.setAllAlarm(event.getBoolean("AllAlarm"));
        info.setFdEnable(event.getBoolean("FdEnable"));
        if (stream != null) {
            info.setStreamTime(stream.getInt("StreamTime"));
        }
        return info;
    }

    /**
     * Writes every key, with booleans as 1 or 0; setEventInfo then copies from this by key,
     * including HdMotionEnable for motion-alarm models.
     */
    private static CgiResponse toSetting(CameraEventInfo info) {
        return new CgiResponse().put("MotionEnable", info.isMotionEnable()).put("MotionSens", info.getMotionSens())
                .put("AudioEnable", info.isAudioEnable()).put("AudioSens", info.getAudioSensGage())
                .put("PushAlarm", info.isPushAlarm()).put("PushMotionAlarm", info.isPushMotionAlarm())
                .put("PushAudioAlarm", info.isPushAudioAlarm()).put("PushTrackingAlarm", info.isPushTrackingAlarm())
                .put("HdMotionEnable", info.isHdMotionEnable()).put("MotionAlarm", info.isMotionAlarm())
                .put("AudioAlarm", info.isAudioAlarm()).put("FrAlarm", info.isFrAlarm())
                .put("BellAlarm", info.isBellAlarm()).put("AllAlarm", info.isAllAlarm())
                .put("FdEnable", info.isFdEnable()).put("StreamTime", info.getStreamTime());
    }
}
