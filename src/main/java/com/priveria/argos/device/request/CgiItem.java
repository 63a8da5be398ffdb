/*
 * One CGI step for RequestManager: whether it gets or sets, which command, and an optional
 * profile.
 */
package com.priveria.argos.device.request;

import com.priveria.argos.device.request.cgi.CgiRequest;

public class CgiItem {
    public final CgiRequest.Action action;
    public final CgiRequest.Command command;
    public final String profile;

    public CgiItem(CgiRequest.Action action, CgiRequest.Command command) {
        this(action, command, null);
    }

    public CgiItem(CgiRequest.Action action, CgiRequest.Command command, String profile) {
        this.action = action;
        this.command = command;
        this.profile = profile;
    }

    /**
     * Log label: the command's name alone, or name@profile when a profile is given.
     */
    String key() {
        return profile == null ? command.name() : command.name() + "@" + profile;
    }
}
