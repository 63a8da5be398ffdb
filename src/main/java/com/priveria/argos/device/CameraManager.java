/*
 * Keeps the cameras by JID in the order the relay listed them; getCamera gives null for an unknown
 * JID.
 */
package com.priveria.argos.device;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The account's cameras, filled by ConnectionManager when it connects. */
public class CameraManager {
    private final Map<String, Camera> cameras = new LinkedHashMap<>();

    public Camera getCamera(String jid) {
        return cameras.get(jid);
    }

    /**
     * Replaces the whole list. With a repeated JID the later camera wins but keeps the first one's
     * position.
     */
    void setCameras(List<Camera> list) {
        cameras.clear();
        for (Camera camera : list) {
            cameras.put(camera.getJid(), camera);
        }
    }
}
