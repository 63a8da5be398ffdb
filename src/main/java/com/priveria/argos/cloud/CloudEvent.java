package com.priveria.argos.cloud;

import java.io.Serializable;

/** An event clip in the cloud: the camera, when it happened, where to play it and where to download it. */
public class CloudEvent implements Serializable {
    /**
     * Serializable so a list of events can travel in intent extras.
     */
    private final String jid;
    private final String time;
    private final String mediaUrl;
    private final String downloadUrl;

    public CloudEvent(String jid, String time, String mediaUrl, String downloadUrl) {
        this.jid = jid;
        this.time = time;
        this.mediaUrl = mediaUrl;
        this.downloadUrl = downloadUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** The name a downloaded clip is stored under. */
    public String getFileName() {
        // JID cam1 and time 1200 give cam1_1200.mp4; both go in unchanged.
        return jid + "_" + time + ".mp4";
    }
}
