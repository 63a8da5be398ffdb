/*
 * Each request call turns a list of CGI items into relay calls on a shared thread pool, and every
 * answer is handled on the main thread. Serial chains the items: each success starts the next, and
 * passing the last item calls onComplete. Parallel starts all items at once and counts successes
 * down to onComplete. A timeout, an error answer or a cancelled tag skips that item's success
 * path.
 */
package com.priveria.argos.device.request;

import android.os.Handler;
import android.os.Looper;

import com.priveria.argos.device.request.cgi.CgiRequest;
import com.priveria.argos.device.request.cgi.CgiResponse;
import com.priveria.argos.util.Logger;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs CGI items for a camera through the relay on background threads; the answers reach the
 * callback on the main thread. Serial sends one item after the other and stops at the first failure;
 * Parallel sends them all at once. onComplete follows when every item has succeeded.
 */
public class RequestManager {
    public enum ExecutionType {
        Serial, Parallel
    }

    private static final String logTag = RequestManager.class.getSimpleName();
    /**
     * The shared instance has no tag, so cancelRequests never affects its answers.
     */
    private static final RequestManager instance = new RequestManager(ExecutionType.Parallel, null);
    /**
     * Static and synchronized: cancelling a tag through any instance affects every instance built
     * with that tag.
     */
    private static final Set<String> cancelledTags = Collections.synchronizedSet(new HashSet<>());
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutionType executionType;
    private final String tag;

    private RequestManager(ExecutionType executionType, String tag) {
        this.executionType = executionType;
        this.tag = tag;
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public static RequestManager getInstance(ExecutionType executionType, String tag) {
        return new RequestManager(executionType, tag);
    }

    /** Answers of this tag are dropped until resumeRequests. */
    public void cancelRequests(String tag) {
        cancelledTags.add(tag);
    }

    public void resumeRequests(String tag) {
        cancelledTags.remove(tag);
    }

    public void request(String jid, String model, List<CgiItem> items, ResponseHolder holder, ResponseCallback callback) {
        Logger.debug(logTag, "[request] " + jid + " (" + model + ") " + items.size() + " items, " + executionType);
        if (executionType == ExecutionType.Serial) {
            requestFrom(0, jid, items, holder, callback);
            return;
        }
        // A one-element array lets the lambda count down; every decrement runs on the main thread.
        // With 3 items and one timeout the count stops at 1. An empty list sends nothing and never
        // calls onComplete.
        int[] left = {items.size()};
        for (CgiItem item : items) {
            send(jid, item, holder, callback, () -> {
                if (--left[0] == 0) {
                    callback.onComplete();
                }
            });
        }
    }

    private void requestFrom(int index, String jid, List<CgiItem> items, ResponseHolder holder, ResponseCallback callback) {
        // An empty list completes at once on the caller's thread; later steps run from the main
        // thread.
        if (index == items.size()) {
            callback.onComplete();
            return;
        }
        send(jid, items.get(index), holder, callback, () -> requestFrom(index + 1, jid, items, holder, callback));
    }

    private void send(String jid, CgiItem item, ResponseHolder holder, ResponseCallback callback, Runnable onSuccess) {
        boolean isSet = item.action == CgiRequest.Action.ACTION_SET;
        // The set body is read from the holder now, on the calling thread, before the background
        // call. A set item with no saved response posts an empty body, which still makes the call
        // a POST.
        CgiResponse setting = isSet && holder != null ? holder.get(item) : null;
        String body = isSet ? (setting == null ? "" : setting.toText()) : null;
        executor.execute(() -> {
            String answer;
            try {
                // The JID and profile are URL-encoded, so a JID with a space, such as 'cam 1',
                // goes out as cam+1.
                answer = RelayClient.call("/cgi?jid=" + URLEncoder.encode(jid, "UTF-8") + "&command=" + item.command.name()
                        + (item.profile == null ? "" : "&profile=" + URLEncoder.encode(item.profile, "UTF-8")), body);
            } catch (IOException e) {
                Logger.warn(logTag, "[send] " + item.key() + " got no answer: " + e);
                answer = null;
            }
            String result = answer;
            mainHandler.post(() -> {
                // Checked when the answer arrives, not before sending: the request still reaches
                // the camera, and only its callbacks are skipped.
                if (tag != null && cancelledTags.contains(tag)) {
                    Logger.debug(logTag, "[send] " + tag + " is cancelled, answer dropped");
                } else if (result == null) {
                    callback.onTimeout();
                } else if (result.startsWith("Error=")) {
                    // 'Error=5' gives onError(5): the six characters of 'Error=' are skipped and
                    // the rest is trimmed.
                    callback.onError(Integer.parseInt(result.substring(6).trim()));
                } else {
                    // A set item reports no response, only success.
                    if (!isSet) {
                        CgiResponse response = item.command.createResponse();
                        response.parse(result);
                        callback.receive(item, response);
                    }
                    onSuccess.run();
                }
            });
        });
    }
}
