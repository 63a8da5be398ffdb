/*
 * Sends one request to the relay base URL plus a path and returns the whole answer as UTF-8 text,
 * with 10-second connect and read timeouts.
 */
package com.priveria.argos.device.request;

import com.priveria.argos.application.SHCApplication;
import com.priveria.wisenetsmartcam.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Plain HTTP to the relay at the relay_url setting. */
public class RelayClient {
    private static final int TIMEOUT_MS = 10000;

    /** Sends a GET, or a POST of the body when there is one, and returns the answer's text. */
    public static String call(String path, String body) throws IOException {
        URL url = new URL(SHCApplication.getInstance().getString(R.string.relay_url) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // Any non-null body, even an empty one, makes this a POST; null keeps it a GET.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // An error status from the relay surfaces here as an IOException from getInputStream.
            try (InputStream in = connection.getInputStream()) {
                copy(in, answer);
            }
            return answer.toString("UTF-8");
        } finally {
            // Runs on success and failure alike, releasing the connection.
            connection.disconnect();
        }
    }

    /**
     * Copies until the stream ends without closing either stream; callers close them.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
    }
}
