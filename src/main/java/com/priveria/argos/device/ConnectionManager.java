/*
 * Each connect call fetches the camera list on a new thread. Then, on the main thread, it sets
 * connected, replaces the CameraManager's list on success, and calls every registered listener
 * with onConnectionReady or onConnectionLost. The result is applied on the main thread, where
 * activities also add and remove listeners.
 */
package com.priveria.argos.device;

import android.os.Handler;
import android.os.Looper;

import com.priveria.argos.device.request.RelayClient;
import com.priveria.argos.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The connection to the relay: connecting fetches the account's cameras into the CameraManager,
 * then tells the listeners on the main thread.
 */
public class ConnectionManager {
    public interface ConnectionListener {
        void onConnectionReady();

        void onConnectionLost();
    }

    private static final String logTag = ConnectionManager.class.getSimpleName();
    private final CameraManager cameraManager;
    private final List<ConnectionListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    public ConnectionManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public boolean isConnected() {
        return connected;
    }

    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public void connect() {
        new Thread(() -> {
            List<Camera> cameras = new ArrayList<>();
            try {
                // One camera a line: JID, model and active profile.
                for (String line : RelayClient.call("/cameras", null).split("\n")) {
                    // Fields are split on single spaces, so 'cam1 PT-200 home' is kept. A line
                    // with two fields, or with a doubled space, gives a count other than 3 and is
                    // skipped.
                    String[] fields = line.trim().split(" ");
                    if (fields.length == 3) {
                        cameras.add(new Camera(fields[0], fields[1], fields[2]));
                    }
                }
            } catch (IOException e) {
                Logger.error(logTag, "[connect] " + e);
                // null marks the failure; an empty answer instead connects with no cameras.
                cameras = null;
            }
            // A final copy, since the lambda cannot use the reassigned variable.
            List<Camera> result = cameras;
            mainHandler.post(() -> {
                connected = result != null;
                if (connected) {
                    // On failure the previous camera list stays in place.
                    cameraManager.setCameras(result);
                }
                // Iterates a copy so a listener may remove itself during the callback.
                for (ConnectionListener listener : new ArrayList<>(listeners)) {
                    if (connected) {
                        listener.onConnectionReady();
                    } else {
                        listener.onConnectionLost();
                    }
                }
            });
        }).start();
    }
}
