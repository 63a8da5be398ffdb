/*
 * Holds the process-wide camera list and relay connection, created once in onCreate and reached
 * through getInstance, which is null until then. The connection starts right away, so a screen
 * that registers later may miss the first result and can read isConnected instead.
 */
package com.priveria.argos.application;

import android.app.Application;

import com.priveria.argos.device.CameraManager;
import com.priveria.argos.device.ConnectionManager;

/** Creates the camera list and the connection to the relay, and connects at start. */
public class SHCApplication extends Application {
    private static SHCApplication instance;
    private CameraManager cameraManager;
    private ConnectionManager connectionManager;

    public static SHCApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        cameraManager = new CameraManager();
        connectionManager = new ConnectionManager(cameraManager);
        connectionManager.connect();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }
}
