package com.priveria.argos.device.request;

import com.priveria.argos.device.request.cgi.CgiResponse;

import java.util.HashMap;
import java.util.Map;

/** Keeps the answers of a batch by command and profile; a SET sends what is kept for its command. */
public class ResponseHolder {
    /**
     * A second answer under the same key replaces the first.
     */
    private final Map<String, CgiResponse> responses = new HashMap<>();

    public void put(CgiItem item, CgiResponse response) {
        responses.put(item.key(), response);
    }

    /**
     * Null when nothing was kept under the item's key.
     */
    public CgiResponse get(CgiItem item) {
        return responses.get(item.key());
    }
}
