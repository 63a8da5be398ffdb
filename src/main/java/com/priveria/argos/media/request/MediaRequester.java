/*
 * Sends camera commands for media screens through RequestManager's serial executor and reports
 * outcomes to a CallbackListener. moveToHome builds one SET item and puts its Step body in a
 * ResponseHolder under that item's key, so the SET sends it. The callback turns a timeout, an
 * error code and completion into listener calls.
 */
package com.priveria.argos.media.request;

import com.priveria.argos.common.ApiError;
import com.priveria.argos.device.Camera;
import com.priveria.argos.device.request.CgiItem;
import com.priveria.argos.device.request.RequestManager;
import com.priveria.argos.device.request.ResponseCallback;
import com.priveria.argos.device.request.ResponseHolder;
import com.priveria.argos.device.request.cgi.CgiRequest;
import com.priveria.argos.device.request.cgi.CgiResponse;

import java.util.List;

public class MediaRequester {
    public enum ResultType {
    }

    public enum ErrorType {
        TIMEOUT
    }

    private static final String logTag = MediaRequester.class.getSimpleName();
    private final Camera camera;
    private final CallbackListener listener;

    public MediaRequester(Camera camera, CallbackListener listener) {
        this.camera = camera;
        this.listener = listener;
    }

    /** Moves a pan/tilt camera to its home position; onMoveHome follows once it is there. */
    public void moveToHome(int step) {
        CgiItem item = new CgiItem(CgiRequest.Action.ACTION_SET, CgiRequest.Command.CGI_CMD_MOVE_HOME);
        ResponseHolder holder = new ResponseHolder();
        // The body must be in the holder before the request, because a SET sends what the holder
        // keeps for its command; e.g. step 3 goes out as Step=3.
        holder.put(item, new CgiResponse().put("Step", step));
        // The callback is built without a holder, so answers that arrive are not stored again on
        // receipt.
        RequestManager.getInstance(RequestManager.ExecutionType.Serial, logTag).request(camera.getJid(), camera.getModel(), List.of(item), holder, new ResponseCallback() {
            @Override
            public void onTimeout() {
                listener.onFail(ErrorType.TIMEOUT);
            }

            @Override
            public void onError(int errorCode) {
                listener.onError(new ApiError(errorCode, "camera", "camera error " + errorCode));
            }

            @Override
            public boolean onComplete() {
                listener.onMoveHome(step);
                return super.onComplete();
            }
        });
    }
}
