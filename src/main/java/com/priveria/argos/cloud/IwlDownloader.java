/*
 * Downloads a clip on a new thread for each request, writes it to a file named after the event in
 * the app's external Movies folder, and posts the outcome to the main thread. A non-200 answer
 * fails with the status as code and type http. An I/O error deletes the partial file and fails
 * with code 0 and type io.
 */
package com.priveria.argos.cloud;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.priveria.argos.application.SHCApplication;
import com.priveria.argos.common.ApiError;
import com.priveria.argos.device.request.RelayClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads an event's clip over HTTP into the app's storage; the answer comes on the main thread. */
public class IwlDownloader {
    public interface DownloadCallback {
        void onFail(ApiError error);

        void onSuccess(String path);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void requestDownload(CloudEvent event, String url, DownloadCallback callback) {
        // The file path is fixed before the thread starts. The url argument, not the event,
        // decides what is fetched.
        File file = new File(SHCApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES), event.getFileName());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    mainHandler.post(() -> callback.onFail(new ApiError(code, "http", url + " answered " + code)));
                    return;
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    RelayClient.copy(in, out);
                }
                mainHandler.post(() -> callback.onSuccess(file.getPath()));
            } catch (IOException e) {
                // Removes whatever part of the clip was written, so a failed download leaves no
                // truncated file.
                file.delete();
                mainHandler.post(() -> callback.onFail(new ApiError(0, "io", e.toString())));
            }
        }).start();
    }
}
