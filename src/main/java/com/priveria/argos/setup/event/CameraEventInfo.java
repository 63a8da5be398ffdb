/*
 * Holds one camera's event settings as SetupRequester reads and writes them. The eight values
 * given to the constructor are final. The HD motion switch, the alarm switches, FdEnable and the
 * stream time have setters, and they stay false or 0 until set.
 */
package com.priveria.argos.setup.event;

/** A camera's event settings. */
public class CameraEventInfo {
    private final boolean motionEnable;
    /**
     * Parsed from MotionSens with getInt, so it is 0 when the camera sends no such key.
     */
    private final int motionSens;
    private final boolean audioEnable;
    /**
     * Read from and written to the camera key AudioSens.
     */
    private final int audioSensGage;
    private final boolean pushAlarm;
    private final boolean pushMotionAlarm;
    private final boolean pushAudioAlarm;
    private final boolean pushTrackingAlarm;
    /**
     * Travels under HdMotionEnable; on motion-alarm models SetupRequester also sends this key for
     * the motion switch action.
     */
    private boolean hdMotionEnable;
    private boolean motionAlarm;
    private boolean audioAlarm;
    private boolean frAlarm;
    private boolean bellAlarm;
    private boolean allAlarm;
    private boolean fdEnable;
    /**
     * Filled only for battery cameras, whose StreamTime comes from a command of its own; otherwise
     * it stays 0.
     */
    private int streamTime;

    /**
     * The order of the nine arguments must match SetupRequester.toEventInfo, which passes them by
     * position; swapping two booleans would still compile.
     */
    public CameraEventInfo(boolean motionEnable, int motionSens, boolean audioEnable, int audioSensGage, boolean pushAlarm, boolean pushMotionAlarm, boolean pushAudioAlarm, boolean pushTrackingAlarm, boolean hdMotionEnable) {
        this.motionEnable = motionEnable;
        this.motionSens = motionSens;
        this.audioEnable = audioEnable;
        this.audioSensGage = audioSensGage;
        this.pushAlarm = pushAlarm;
        this.pushMotionAlarm = pushMotionAlarm;
        this.pushAudioAlarm = pushAudioAlarm;
        this.pushTrackingAlarm = pushTrackingAlarm;
        this.hdMotionEnable = hdMotionEnable;
    }

    public boolean isMotionEnable() {
        return motionEnable;
    }

    public int getMotionSens() {
        return motionSens;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public int getAudioSensGage() {
        return audioSensGage;
    }

    public boolean isPushAlarm() {
        return pushAlarm;
    }

    public boolean isPushMotionAlarm() {
        return pushMotionAlarm;
    }

    public boolean isPushAudioAlarm() {
        return pushAudioAlarm;
    }

    public boolean isPushTrackingAlarm() {
        return pushTrackingAlarm;
    }

    public boolean isHdMotionEnable() {
        return hdMotionEnable;
    }

    public void setHdMotionEnable(boolean hdMotionEnable) {
        this.hdMotionEnable = hdMotionEnable;
    }

    public boolean isMotionAlarm() {
        return motionAlarm;
    }

    public void setMotionAlarm(boolean motionAlarm) {
        this.motionAlarm = motionAlarm;
    }

    public boolean isAudioAlarm() {
        return audioAlarm;
    }

    public void setAudioAlarm(boolean audioAlarm) {
        this.audioAlarm = audioAlarm;
    }

    public boolean isFrAlarm() {
        return frAlarm;
    }

    public void setFrAlarm(boolean frAlarm) {
        this.frAlarm = frAlarm;
    }

    public boolean isBellAlarm() {
        return bellAlarm;
    }

    public void setBellAlarm(boolean bellAlarm) {
        this.bellAlarm = bellAlarm;
    }

    public boolean isAllAlarm() {
        return allAlarm;
    }

    public void setAllAlarm(boolean allAlarm) {
        this.allAlarm = allAlarm;
    }

    public boolean isFdEnable() {
        return fdEnable;
    }

    public void setFdEnable(boolean fdEnable) {
        this.fdEnable = fdEnable;
    }

    public int getStreamTime() {
        return streamTime;
    }

    public void setStreamTime(int streamTime) {
        this.streamTime = streamTime;
    }
}
