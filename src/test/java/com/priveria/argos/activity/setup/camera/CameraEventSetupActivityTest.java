/*
 * Exercises the camera event-settings screen against the relay. open starts the activity for one
 * camera JID and waits until loading is done. Tests then change views as a user would, tap apply
 * or leave, and read back what the relay holds for that camera. Each JID stands for a model family
 * in the relay's camera list, and the tests check that layout, what is sent and which side
 * requests are made follow that family. Changes made through relay.setting() or setOnline() reach
 * the app only on its next request. The relay is restarted after each test, so these changes do
 * not carry over.
 */
package com.priveria.argos.activity.setup.camera;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priveria.argos.RelayTest;
import com.priveria.argos.activity.LiveMotionZoneActivity;
import com.priveria.wisenetsmartcam.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CameraEventSetupActivityTest extends RelayTest {
    private CameraEventSetupActivity activity;

    /**
     * Each call replaces activity, so a test may open several cameras in turn, and the checks
     * after each open read the newest screen.
     */
    private void open(String jid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraEventSetupActivity.class)
                .putExtra("JID", jid).putExtra("privateKey", "key");
        activity = Robolectric.buildActivity(CameraEventSetupActivity.class, intent).setup().get();
        // Waits for the loading progress dialog to close, so the views hold the loaded settings
        // when open returns.
        settle();
    }

    /**
     * The result is cast to whatever type the caller assigns it to, and a mismatched type fails
     * with a ClassCastException at the call site.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private CompoundButton switchOf(int id) {
        return view(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Settling after the click lets any request it starts finish, and its result dialog appear,
     * before the test reads message().
     */
    private void tap(int id) {
        view(id).performClick();
        settle();
    }

    private static String event(String jid, String key) {
        // Reads the relay's stored event setting, which is kept without a profile; the result is
        // null if the key was never set.
        return relay.setting(jid, "CGI_CMD_EVENT_SETTING").get(key);
    }

    private void assertApply(boolean enabled) {
        assertEquals(enabled, view(R.id.applyButton).isEnabled());
    }

    private void assertZoneEditorOpened(String jid) {
        // Consumes the next started activity, so each call checks one opening of the zone editor.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveMotionZoneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(jid, started.getStringExtra("JID"));
    }

    @Test
    public void openShowsTheSettingsByModelFamily() {
        open("body@cams");
        assertEquals(activity.getString(R.string.Event_Type_Body_Detection), text(R.id.motionDetectionTitle));
        assertTrue(switchOf(R.id.swMotionSens).isChecked());
        assertTrue(switchOf(R.id.swBellAlarm).isChecked());
        assertTrue(view(R.id.abnormal_audio_layout).isShown());
        assertTrue(view(R.id.interestLayout).isShown());
        assertFalse(view(R.id.audioLayout).isShown());
        assertApply(false);

        open("battery@cams");
        assertTrue(view(R.id.rlEventRecordingTimeSelect).isShown());
        assertFalse(view(R.id.rlAudioSens).isShown());
        assertFalse(view(R.id.motionDetectionMotionZoneLayout).isShown());
        // The stream time loaded for battery@cams is shown as the 30 choice.
        assertEquals(activity.getString(R.string.Event_Recording_Time_30), text(R.id.tvEventRecordingTime));
    }

    @Test
    public void anUnknownOrSilentCameraShowsAnErrorAndCloses() {
        open("nobody@cams");
        // A JID the relay does not list gets Error=404; the screen shows the error toast and
        // finishes.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.Camera_Info_Error), ShadowToast.getTextOfLatestToast());

        // For an offline camera the relay closes the exchange without any answer, and the screen
        // still closes.
        relay.setOnline("plain@cams", false);
        open("plain@cams");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applySendsOnlyTheChangedSettings() {
        open("plain@cams");
        assertApply(false);
        ((SeekBar) view(R.id.motionDetectionSensorSeekBar)).setProgress(1);
        assertApply(true);
        // This is changed on the relay after loading. If apply sent every field back, AudioSens
        // would return to its loaded value, so keeping 4 shows only MotionSens was sent.
        relay.setting("plain@cams", "CGI_CMD_EVENT_SETTING").put("AudioSens", "4");
        tap(R.id.applyButton);
        assertEquals(activity.getString(R.string.Change_Saved), message());
        assertEquals("1", event("plain@cams", "MotionSens"));
        assertEquals("4", event("plain@cams", "AudioSens"));
        assertApply(false);

        tap(R.id.applyButton);
        assertEquals(activity.getString(R.string.Not_Changed_Item), message());

        // While offline the save goes unanswered, which the screen reports as Request_Failed.
        relay.setOnline("plain@cams", false);
        ((SeekBar) view(R.id.motionDetectionSensorSeekBar)).setProgress(2);
        tap(R.id.applyButton);
        assertEquals(activity.getString(R.string.Request_Failed), message());
    }

    @Test
    public void leavingWithChangesAsksToSave() {
        open("plain@cams");
        switchOf(R.id.swEventAlarm).setChecked(false);
        activity.onBackPressed();
        settle();
        // The negative answer leaves without saving, so the relay keeps PushAlarm at 1.
        click(BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals("1", event("plain@cams", "PushAlarm"));

        open("plain@cams");
        switchOf(R.id.swEventAlarm).setChecked(false);
        activity.onBackPressed();
        settle();
        assertEquals(activity.getString(R.string.Save_Changes_Confirm), message());
        dialog().getButton(BUTTON_POSITIVE).performClick();
        // Finishing waits for the relay's answer to the save, so this polls instead of checking at
        // once.
        await(activity::isFinishing);
        assertEquals("0", event("plain@cams", "PushAlarm"));

        // A failed save on leaving keeps the screen; a later apply then stays on it and confirms.
        open("plain@cams");
        switchOf(R.id.swEventAlarm).toggle();
        relay.setOnline("plain@cams", false);
        activity.onBackPressed();
        settle();
        // The positive answer tries to save while the camera is offline, so the screen stays open
        // with the failure message.
        click(BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.Request_Failed), message());
        relay.setOnline("plain@cams", true);
        tap(R.id.applyButton);
        // The earlier failed leave is not carried over: this apply saves and stays on the screen.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.Change_Saved), message());
    }

    @Test
    public void recordingTimeChoiceUpdatesTheTextAndIsSaved() {
        open("battery@cams");
        tap(R.id.rlEventRecordingTimeSelect);
        RadioGroup group = dialog().findViewById(R.id.setting_rg_event_recording_time_row1);
        // The radio group starts on the choice matching the loaded stream time, 30.
        assertEquals(R.id.setting_rb_event_recording_time_30, group.getCheckedRadioButtonId());
        group.check(R.id.setting_rb_event_recording_time_10);
        click(BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.Event_Recording_Time_10), text(R.id.tvEventRecordingTime));
        assertApply(true);
        tap(R.id.applyButton);
        // The stream time is saved under its own command, not the event setting, and without a
        // profile.
        assertEquals("10", relay.setting("battery@cams", "CGI_CMD_STREAM_SETTING").get("StreamTime"));
    }

    @Test
    public void streamTimeSnapsToTheOfferedChoicesOnLoad() {
        // This is set before open so that the load reads it: 5 is shown as the 10 choice, and
        // below, 90 as the 60 choice.
        relay.setting("battery@cams", "CGI_CMD_STREAM_SETTING").put("StreamTime", "5");
        open("battery@cams");
        assertEquals(activity.getString(R.string.Event_Recording_Time_10), text(R.id.tvEventRecordingTime));
        relay.setting("battery@cams", "CGI_CMD_STREAM_SETTING").put("StreamTime", "90");
        open("battery@cams");
        assertEquals(activity.getString(R.string.Event_Recording_Time_60), text(R.id.tvEventRecordingTime));
    }

    @Test
    public void requestSoundDrawsTheCurrentSoundOrSaysWhyNot() {
        open("body@cams");
        assertFalse(view(R.id.sound_chart_layout).isShown());
        tap(R.id.request_sound_button);
        assertTrue(view(R.id.sound_chart_layout).isShown());
        // After a successful request the guide text is hidden.
        assertFalse(view(R.id.abnrmalsound_guide_txt).isShown());

        // The camera's audio detection is still off, so it refuses with error 39.
        open("sound@cams");
        // The sensitivity label formats the loaded AudioSens, 4.
        assertEquals(activity.getString(R.string.Sound_Detection_Value_Android, "4"), text(R.id.abnormal_audio_sensitivity_level_text));
        // The switch changes only the screen, not the relay's stored AudioEnable, so the relay
        // still refuses the sample.
        switchOf(R.id.swAudioSens).setChecked(true);
        tap(R.id.request_sound_button);
        assertEquals(activity.getString(R.string.Receive_Current_Sound_Fail), message());
    }

    @Test
    public void sliderAndChartDragSetTheSensitivity() {
        open("body@cams");
        tap(R.id.request_sound_button);
        SeekBar slider = view(R.id.abnormal_audio_seekbar);
        slider.setProgress(0);
        // The text shows the slider progress plus one, so progress 0 gives level 1.
        assertEquals("1", text(R.id.chart_sensitivity_text_view));
        assertApply(true);

        // A touch at the chart's top sets the highest level.
        view(R.id.abnormal_audio_chartview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        // A touch at y = 0 maps to the top progress, 4, shown as level 5.
        assertEquals(4, slider.getProgress());
        assertEquals("5", text(R.id.chart_sensitivity_text_view));
        tap(R.id.applyButton);
        // The relay receives the progress value, 4, not the displayed level 5.
        assertEquals("4", event("body@cams", "AudioSens"));
    }

    @Test
    public void motionZoneOpensTheEditorOnEachPath() {
        open("plain@cams");
        tap(R.id.motionDetectionMotionZoneLayout);
        assertZoneEditorOpened("plain@cams");

        open("pt@cams");
        tap(R.id.motionDetectionMotionZoneLayout);
        assertEquals(activity.getString(R.string.Motionzone_Pt_Go_Home), ShadowToast.getTextOfLatestToast());
        // Before the editor opens, the pan-tilt camera is sent a move-home command with Step 1.
        assertEquals("1", relay.setting("pt@cams", "CGI_CMD_MOVE_HOME").get("Step"));
        assertZoneEditorOpened("pt@cams");

        open("privacy@cams");
        tap(R.id.motionDetectionMotionZoneLayout);
        assertEquals(activity.getString(R.string.Camera_Off_Notification_In_Setting), message());
        click(BUTTON_POSITIVE);
        // The positive answer turns the camera back on for profile 1, which the relay keys as
        // COMMAND@PROFILE, before the editor opens.
        assertEquals("0", relay.setting("privacy@cams", "CGI_CMD_PRIVACY_MODE_SETTING@1").get("CameraOff"));
        assertZoneEditorOpened("privacy@cams");

        open("doorbell@cams");
        tap(R.id.motionDetectionMotionZoneLayout);
        assertEquals(activity.getString(R.string.Camera_Off_Notification_In_Setting), message());
        click(BUTTON_POSITIVE);
        assertEquals("0", relay.setting("doorbell@cams", "CGI_CMD_PRIVACY_MODE_SETTING@1").get("CameraOff"));
        assertZoneEditorOpened("doorbell@cams");
    }

    @Test
    public void detectionOnAPanTiltCameraAsksToStopAutoTracking() {
        open("pt@cams");
        switchOf(R.id.swMotionSens).setChecked(true);
        settle();
        assertEquals(activity.getString(R.string.MD_Enabled_AT_Disable_Notification), message());
        click(BUTTON_NEGATIVE);
        // Declining reverts the switch, so motion detection stays off.
        assertFalse(switchOf(R.id.swMotionSens).isChecked());

        switchOf(R.id.swAudioSens).setChecked(true);
        settle();
        assertEquals(activity.getString(R.string.AD_Enabled_AT_Disable_Notification), message());
        click(BUTTON_POSITIVE);
        // Accepting sends auto tracking Enable 0 to the camera.
        assertEquals("0", relay.setting("pt@cams", "CGI_CMD_AUTO_TRACKING").get("Enable"));
    }

    @Test
    public void faceDetectionIsTurnedOffAgainWithoutFaceRecognition() {
        open("body@cams");
        // This is set after open, so the screen must ask the relay about face recognition when the
        // switch is turned on, rather than using a loaded value.
        relay.setting("body@cams", "CGI_CMD_FR_AVAILABLE").put("Available", "0");
        switchOf(R.id.swEventFaceDetection).setChecked(true);
        settle();
        assertEquals(activity.getString(R.string.Face_Recognition_Enable_Warning), message());
        click(BUTTON_POSITIVE);
        assertFalse(switchOf(R.id.swEventFaceDetection).isChecked());
    }

    @Test
    public void whatCountsAsChangedFollowsTheModelFamily() {
        // Body detection: an alarm counts only while the event alarm is on.
        open("body@cams");
        switchOf(R.id.swEventAlarm).setChecked(false);
        switchOf(R.id.swMotionAlarm).setChecked(false);
        tap(R.id.applyButton);
        assertEquals("0", event("body@cams", "AllAlarm"));
        // MotionAlarm keeps the relay's 1, so its change was not sent while the event alarm was
        // off.
        assertEquals("1", event("body@cams", "MotionAlarm"));

        // Motion alarm: the motion switch stands for HD motion.
        open("alarm@cams");
        switchOf(R.id.swMotionSens).setChecked(false);
        tap(R.id.applyButton);
        assertEquals("0", event("alarm@cams", "HdMotionEnable"));
        // MotionEnable keeps its 1, so the motion switch's change went only to HdMotionEnable.
        assertEquals("1", event("alarm@cams", "MotionEnable"));

        // Audio only: the general audio slider holds the sensitivity.
        open("audio@cams");
        ((SeekBar) view(R.id.audioDetectionSensorSeekBar)).setProgress(1);
        tap(R.id.applyButton);
        assertEquals("1", event("audio@cams", "AudioSens"));
    }
}
