package com.priveria.argos.device.request.cgi;

import com.priveria.argos.device.request.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A CGI answer or setting as Key=Value lines; switches travel as 1 and 0. Commands without a class
 * of their own are parsed into this one.
 */
public class CgiResponse {
    /**
     * Insertion order is kept, so toText writes keys in the order they were parsed or first put.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public void parse(String text) {
        for (String line : text.split("\n")) {
            int separator = line.indexOf('=');
            // Lines without '=' or with an empty key are skipped. Only the value is trimmed, so a
            // key keeps any spaces. A repeated key takes the later value but keeps its first
            // place.
            if (separator > 0) {
                values.put(line.substring(0, separator), line.substring(separator + 1).trim());
            }
        }
    }

    /**
     * Empty when nothing was parsed or put.
     */
    public String toText() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        return text.toString();
    }

    public String get(String key) {
        return values.get(key);
    }

    public boolean getBoolean(String key) {
        // Only the exact value 1 is true; a missing key reads as false.
        return "1".equals(values.get(key));
    }

    public int getInt(String key) {
        String value = values.get(key);
        // A missing key reads as 0; a value that is not a whole number throws
        // NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value);
    }

    public CgiResponse put(String key, Object value) {
        // Booleans become 1 or 0; null becomes the text null. Returns this so puts can be chained.
        values.put(key, value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        return this;
    }

    /** Hands this answer to the callback's method for its class. */
    public boolean deliverTo(ResponseCallback callback) {
        return callback.onResponse(this);
    }
}
