/*
 * A Robolectric test that opens either the cloud event player on two clips or the camera event
 * settings screen, calls settle, and prints the title, any toast shown on closing, and the visible
 * view tree. The screen system property chooses the player only when it equals player. print walks
 * the views depth-first.
 */
package com.priveria.argos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.priveria.argos.activity.CloudEventPlayerActivity;
import com.priveria.argos.activity.setup.camera.CameraEventSetupActivity;
import com.priveria.argos.cloud.CloudEvent;
import com.priveria.wisenetsmartcam.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The start: runs the app under Robolectric against the relay stand-in, opens one screen and prints
 * what it shows. It asserts nothing. -Dscreen=setup -Djid=JID (a camera of stubs/relay/cameras.txt)
 * opens the event settings, -Dscreen=player the player on the stand-in's clips.
 */
public class Launcher extends RelayTest {
    @Test
    public void run() {
        String relayUrl = RuntimeEnvironment.getApplication().getString(R.string.relay_url);
        // Any other value of screen, including none, opens the setup screen.
        boolean player = "player".equals(System.getProperty("screen"));
        Intent intent;
        if (player) {
            ArrayList<CloudEvent> events = new ArrayList<>();
            // Both clips are built from the app's relay_url string, and each clip's URL is passed
            // for two of the CloudEvent's arguments.
            for (String clip : new String[]{"front-door", "garden"}) {
                String url = relayUrl + "/clips/" + clip + ".mp4";
                events.add(new CloudEvent("body@cams", clip, url, url));
            }
            // Index 0 selects front-door, the first event in the list.
            intent = new Intent().putExtra("events", events).putExtra("index", 0).putExtra("continuousPlay", true);
        } else {
            // The jid property falls back to body@cams when it is unset.
            intent = new Intent().putExtra("JID", System.getProperty("jid", "body@cams")).putExtra("privateKey", "");
        }
        Class<? extends Activity> screen = player ? CloudEventPlayerActivity.class : CameraEventSetupActivity.class;
        // setup drives the activity through create, start and resume before any view is read.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        // A finishing activity is reported together with the text of the latest toast.
        System.out.println("== " + activity.getTitle() + (activity.isFinishing() ? ", closed: " + ShadowToast.getTextOfLatestToast() : ""));
        if (player) {
            System.out.println("playing " + shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoURIString());
        }
        print(activity.findViewById(android.R.id.content), "");
    }

    /** Prints each view that has an id or a text: hidden ones as such, texts, switch states and slider levels. */
    private static void print(View view, String indent) {
        // A view without an id gives an empty id; a hidden view ends the walk there, so its
        // children are never printed.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view.getVisibility() != View.VISIBLE) {
            if (!id.isEmpty()) {
                System.out.println(indent + id + " (hidden)");
            }
            return;
        }
        // E.g. a checked switch with id alarm and text Alarm prints alarm "Alarm" [on], and a
        // disabled slider with id sens at 40 prints sens level 40 (disabled).
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + (id.isEmpty() ? "-" : id) + (text.isEmpty() ? "" : " \"" + text + "\"")
                    + (view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [on]" : " [off]") : "")
                    + (view instanceof SeekBar ? " level " + ((SeekBar) view).getProgress() : "")
                    + (view.isEnabled() ? "" : " (disabled)"));
        }
        // Each level of children is indented two more spaces than its parent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
