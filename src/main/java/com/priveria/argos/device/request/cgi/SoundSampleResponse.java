package com.priveria.argos.device.request.cgi;

import com.priveria.argos.device.request.ResponseCallback;

/** The camera's current sound: Levels holds the sampled levels, 0 to 100, comma separated. */
public class SoundSampleResponse extends CgiResponse {
    public byte[] getSampleData() {
        // Throws NullPointerException when the answer has no Levels. For "12, 40" the result is
        // {12, 40}.
        String[] levels = get("Levels").split(",");
        byte[] data = new byte[levels.length];
        for (int i = 0; i < levels.length; i++) {
            // A byte holds -128 to 127, so levels of 0 to 100 fit; anything outside that range
            // throws NumberFormatException.
            data[i] = Byte.parseByte(levels[i].trim());
        }
        return data;
    }

    @Override
    public boolean deliverTo(ResponseCallback callback) {
        return callback.onSoundSample(this);
    }
}
