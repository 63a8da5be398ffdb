/*
 * A privacy request setting that writes Mode as ENABLE or DISABLE and hands itself to the
 * callback's onPrivacyRequest rather than onResponse.
 */
package com.priveria.argos.device.request.cgi;

import com.priveria.argos.device.request.ResponseCallback;

public class PrivacyRequest extends CgiResponse {
    public enum Mode {
        ENABLE, DISABLE
    }

    public void setMode(Mode mode) {
        put("Mode", mode.name());
    }

    @Override
    public boolean deliverTo(ResponseCallback callback) {
        return callback.onPrivacyRequest(this);
    }
}
