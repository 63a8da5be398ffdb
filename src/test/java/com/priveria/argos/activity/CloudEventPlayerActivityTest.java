/*
 * Drives the event clip player against the relay. open builds cloud events whose media URLs point
 * at the relay's /clips/ path and starts the activity on the first one. Each test then works
 * through the activity's views, the shadow of its video view, and the dialogs it shows. The end of
 * playback is triggered by calling the video view's completion listener. Downloads pass through a
 * permission request whose result the test delivers itself.
 */
package com.priveria.argos.activity;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.priveria.argos.RelayTest;
import com.priveria.argos.cloud.CloudEvent;
import com.priveria.wisenetsmartcam.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

public class CloudEventPlayerActivityTest extends RelayTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private CloudEventPlayerActivity activity;

    /**
     * An empty name gives an empty string rather than a URL ending in /clips/, so a test can give
     * the player an event with no media URL.
     */
    private static String clipUrl(String clip) {
        return clip.isEmpty() ? "" : RuntimeEnvironment.getApplication().getString(R.string.relay_url) + "/clips/" + clip;
    }

    /** Opens the player on events of these clips, from the first, as an event list would. */
    private void open(boolean continuousPlay, String... clips) {
        ArrayList<CloudEvent> events = new ArrayList<>();
        for (int i = 0; i < clips.length; i++) {
            // The same URL fills both URL arguments. The index is appended to the second argument,
            // so the first event's value ends in 0, as the download test expects in the saved
            // file's name.
            events.add(new CloudEvent("body@cams", "20261212_05000" + i, clipUrl(clips[i]), clipUrl(clips[i])));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudEventPlayerActivity.class)
                .putExtra("events", events).putExtra("index", 0).putExtra("continuousPlay", continuousPlay);
        activity = Robolectric.buildActivity(CloudEventPlayerActivity.class, intent).setup().get();
    }

    private ShadowVideoView video() {
        return shadowOf(activity.videoView);
    }

    private void complete() {
        // The listener is called with null in place of a media player. This throws a
        // NullPointerException if the activity set no completion listener on the video view.
        video().getOnCompletionListener().onCompletion(null);
        settle();
    }

    private String title() {
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    private void download(String clip) {
        open(false, clip);
        activity.findViewById(R.id.download_button).performClick();
        // Request code 1 is the code the grant result is delivered under below.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clears anything started so far, so getNextStartedActivity in the callers sees only what
        // the download leads to.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals(activity.getString(R.string.Sd_Download_Request_Title), title());
        // There is no settle here: the download goes on after this click, and each caller awaits
        // the title of the dialog that reports the outcome.
        dialog().getButton(BUTTON_POSITIVE).performClick();
    }

    @Test
    public void playsTheEventClip() {
        open(false, "front-door.mp4");
        assertEquals(clipUrl("front-door.mp4"), video().getVideoURIString());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
    }

    @Test
    public void downloadStoresTheClipAndOpensIt() throws IOException {
        download("garden.mp4");
        await(() -> title().equals(activity.getString(R.string.Sd_Download_Success)));
        // The saved name is the first two event arguments joined by an underscore, plus .mp4, in
        // the app's external movies folder.
        File file = new File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES), "body@cams_20261212_050000.mp4");
        assertArrayEquals(Files.readAllBytes(new File("stubs/relay/clips/garden.mp4").toPath()), Files.readAllBytes(file.toPath()));
        click(BUTTON_POSITIVE);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(file), opened.getData());
    }

    @Test
    public void aFailedDownloadAsksToRetryAndOpensNothing() {
        // missing.mp4 is not in the relay's clips folder, so the relay answers 404 with an empty
        // body.
        download("missing.mp4");
        await(() -> title().equals(activity.getString(R.string.Download_Fail_Retry)));
        click(BUTTON_POSITIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDeniedPermissionShowsNoDialog() {
        open(false, "garden.mp4");
        activity.findViewById(R.id.download_button).performClick();
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void continuousPlayGoesOnToTheNextEventThenCloses() {
        open(true, "front-door.mp4", "garden.mp4");
        complete();
        assertEquals(clipUrl("garden.mp4"), video().getVideoURIString());
        // The toast is checked only after the first completion. A completion on the last event
        // finishes the activity instead of moving on.
        assertEquals(activity.getString(R.string.Continuous_Play_Message), ShadowToast.getTextOfLatestToast());
        complete();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyMediaUrlLeavesTheClipPlaying() {
        open(true, "front-door.mp4", "");
        complete();
        // The next event's empty URL keeps the first clip in the video view rather than an empty
        // URI.
        assertEquals(clipUrl("front-door.mp4"), video().getVideoURIString());
    }
}
