/*
 * Tests the request manager and the connection manager directly against the relay, with no screen.
 * request sends CGI items for one camera through the serial manager for a tag. Its callback logs
 * each outcome into calls, which tests compare as a whole once the main looper has delivered the
 * relay's answers.
 */
package com.priveria.argos.device.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priveria.argos.RelayTest;
import com.priveria.argos.device.CameraManager;
import com.priveria.argos.device.ConnectionManager;
import com.priveria.argos.device.request.cgi.CameraOffSetting;
import com.priveria.argos.device.request.cgi.CgiRequest;
import com.priveria.argos.device.request.cgi.CgiResponse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RequestManagerTest extends RelayTest {
    /**
     * Order matters, because tests compare this list to exact lists.
     */
    private final List<String> calls = new ArrayList<>();

    private void request(String tag, String jid, ResponseHolder holder, CgiItem... items) {
        RequestManager.getInstance(RequestManager.ExecutionType.Serial, tag).request(jid, "", List.of(items), holder, new ResponseCallback(holder) {
            @Override
            public void onTimeout() {
                calls.add("timeout");
            }

            @Override
            public void onError(int errorCode) {
                calls.add("error " + errorCode);
            }

            @Override
            public boolean onCameraOffSetting(CameraOffSetting cameraOffSetting) {
                // Each camera-off setting handed to this callback is switched off before the base
                // class handles it, which is how the get-then-set test sends CameraOff 0.
                cameraOffSetting.setCameraOff(false);
                return super.onCameraOffSetting(cameraOffSetting);
            }

            @Override
            public boolean onComplete() {
                calls.add("complete");
                return super.onComplete();
            }
        });
    }

    /** Lets what the relay answers in that time arrive. */
    private static void idleAfter(long millis) {
        // Unlike await, this does not poll: it sleeps once and idles once, so a test can assert
        // that nothing more arrived in that time.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CgiItem item(CgiRequest.Action action, CgiRequest.Command command, String profile) {
        // A null profile makes the relay store the value under the bare command name.
        return new CgiItem(action, command, profile);
    }

    @Test
    public void getThenSetSendsTheEditedSettingBack() {
        request("t", "doorbell@cams", new ResponseHolder(),
                item(CgiRequest.Action.ACTION_GET, CgiRequest.Command.CGI_CMD_PRIVACY_MODE_SETTING, "1"),
                item(CgiRequest.Action.ACTION_SET, CgiRequest.Command.CGI_CMD_PRIVACY_MODE_SETTING, "1"));
        await(() -> calls.equals(List.of("complete")));
        assertEquals("0", relay.setting("doorbell@cams", "CGI_CMD_PRIVACY_MODE_SETTING@1").get("CameraOff"));
    }

    @Test
    public void serialStopsAtTheFirstFailureWithItsErrorCode() {
        ResponseHolder holder = new ResponseHolder();
        CgiItem set = item(CgiRequest.Action.ACTION_SET, CgiRequest.Command.CGI_CMD_EVENT_SETTING, null);
        // The SET would send AudioEnable true from this pre-filled response if it were reached.
        holder.put(set, new CgiResponse().put("AudioEnable", true));
        // The current sound is refused with error 39 while audio detection is off.
        request("t", "sound@cams", holder, item(CgiRequest.Action.ACTION_GET, CgiRequest.Command.CGI_CMD_AD_SAMPLE_LEVEL, null), set);
        await(() -> !calls.isEmpty());
        idleAfter(500);
        assertEquals(List.of("error 39"), calls);
        // The value is still null on the relay, so the SET after the failed GET was never sent.
        assertNull(relay.setting("sound@cams", "CGI_CMD_EVENT_SETTING").get("AudioEnable"));
    }

    @Test
    public void noAnswerIsATimeout() {
        relay.setOnline("plain@cams", false);
        // The relay closes the exchange without an answer, which comes back as a timeout rather
        // than an error code.
        request("t", "plain@cams", null, item(CgiRequest.Action.ACTION_GET, CgiRequest.Command.CGI_CMD_EVENT_SETTING, null));
        await(() -> !calls.isEmpty());
        assertEquals(List.of("timeout"), calls);
    }

    @Test
    public void aCancelledTagDropsItsAnswersUntilResumed() {
        CgiItem get = item(CgiRequest.Action.ACTION_GET, CgiRequest.Command.CGI_CMD_EVENT_SETTING, null);
        // Cancelling tag t through the default instance also silences the serial instance for that
        // tag.
        RequestManager.getInstance().cancelRequests("t");
        request("t", "plain@cams", null, get);
        idleAfter(500);
        // No callback of any kind, not even a timeout, ran within 500 ms.
        assertEquals(List.of(), calls);

        RequestManager.getInstance().resumeRequests("t");
        request("t", "plain@cams", null, get);
        await(() -> calls.equals(List.of("complete")));
    }

    @Test
    public void connectingFillsTheCameraListAndTellsTheListeners() {
        // These are fresh managers, separate from the application's, so this listener hears only
        // its own connections.
        CameraManager cameraManager = new CameraManager();
        ConnectionManager connectionManager = new ConnectionManager(cameraManager);
        connectionManager.addListener(new ConnectionManager.ConnectionListener() {
            @Override
            public void onConnectionReady() {
                calls.add("ready");
            }

            @Override
            public void onConnectionLost() {
                calls.add("lost");
            }
        });
        connectionManager.connect();
        await(() -> calls.equals(List.of("ready")));
        // The model and active profile come from the relay's /cameras lines.
        assertEquals("BODY-400", cameraManager.getCamera("body@cams").getModel());
        assertEquals("2", cameraManager.getCamera("battery@cams").getActiveProfile());

        // With the relay stopped, the second connect fails and the listener hears lost after
        // ready.
        relay.stop();
        connectionManager.connect();
        await(() -> calls.equals(List.of("ready", "lost")));
    }
}
