/*
 * Names the two CGI actions and the commands, each of which builds an empty answer object of its
 * own class through its supplier, for a GET answer to be parsed into.
 */
package com.priveria.argos.device.request.cgi;

import java.util.function.Supplier;

public class CgiRequest {
    public enum Action {
        ACTION_GET, ACTION_SET
    }

    /** The commands a camera answers, each with the class its GET answer is parsed into. */
    public enum Command {
        CGI_CMD_EVENT_SETTING(CgiResponse::new),
        CGI_CMD_STREAM_SETTING(CgiResponse::new),
        CGI_CMD_FR_AVAILABLE(CgiResponse::new),
        CGI_CMD_AUTO_TRACKING(CgiResponse::new),
        CGI_CMD_MOVE_HOME(CgiResponse::new),
        CGI_CMD_AD_SAMPLE_LEVEL(SoundSampleResponse::new),
        CGI_CMD_PRIVACY_MODE_SETTING(CameraOffSetting::new),
        CGI_CMD_EVENT_SCHEDULE_SETTING(CameraOffSetting::new),
        CMD_PRIVACY_MODE_SETTING(PrivacyRequest::new);

        private final Supplier<CgiResponse> responseType;

        Command(Supplier<CgiResponse> responseType) {
            this.responseType = responseType;
        }

        /**
         * Each call runs the constructor reference, so each answer gets a new object; several
         * commands share a class, e.g. the privacy mode and event schedule settings both build
         * CameraOffSetting.
         */
        public CgiResponse createResponse() {
            return responseType.get();
        }
    }
}
