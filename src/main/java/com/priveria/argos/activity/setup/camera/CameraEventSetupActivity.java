/*
 * Shows and edits a camera's event detection and alarm settings, with the screen laid out
 * according to what the camera supports. Arguments are read first and views are bound and shown or
 * hidden using the capability flags. Once a connection is ready, the event info is fetched, and
 * its callback fills the switches and seek bars, which also fires this activity's change
 * listeners. Every UI change recomputes the changed-settings list against the last loaded or saved
 * info; that list drives the apply button, the back-press prompt and the save request. Other flows
 * fetch a sound sample for the chart, clear camera-off or privacy states and move cameras home
 * before opening the motion zone editor, and ask whether auto tracking or face recognition must be
 * turned off.
 */
package com.priveria.argos.activity.setup.camera;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.argos.activity.LiveMotionZoneActivity;
import com.priveria.argos.activity.dialog.AlertDialogFragment;
import com.priveria.argos.activity.setup.BaseSetupActivity;
import com.priveria.argos.activity.widget.ChartView;
import com.priveria.argos.activity.widget.Toaster;
import com.priveria.argos.activity.widget.VerticalSeekBar;
import com.priveria.argos.common.ApiError;
import com.priveria.argos.device.Camera;
import com.priveria.argos.device.CameraType;
import com.priveria.argos.device.request.CgiItem;
import com.priveria.argos.device.request.RequestManager;
import com.priveria.argos.device.request.ResponseCallback;
import com.priveria.argos.device.request.ResponseHolder;
import com.priveria.argos.device.request.cgi.CameraOffSetting;
import com.priveria.argos.device.request.cgi.CgiRequest;
import com.priveria.argos.device.request.cgi.PrivacyRequest;
import com.priveria.argos.device.request.cgi.SoundSampleResponse;
import com.priveria.argos.media.request.CallbackListener;
import com.priveria.argos.media.request.MediaRequester;
import com.priveria.argos.setup.PrivacyChecker;
import com.priveria.argos.setup.event.CameraEventInfo;
import com.priveria.argos.setup.event.EventInfoCallback;
import com.priveria.argos.setup.event.SetupRequester;
import com.priveria.argos.util.CameraUtil;
import com.priveria.argos.util.Logger;
import com.priveria.argos.util.ViewUtil;
import com.priveria.wisenetsmartcam.R;

import java.util.ArrayList;

/**
 * 카메라 이벤트 설정 액티비티
 */

public class CameraEventSetupActivity extends BaseSetupActivity
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener,
        AlertDialogFragment.DialogButtonListener, AlertDialogFragment.MediaUrlListener {
    // Constant
    private static final String logTag = CameraEventSetupActivity.class.getSimpleName();
    /**
     * Selectable recording lengths in seconds; loaded stream times are snapped to one of these,
     * and getRecordingTimeText and checkRecordingTimeRadio recognise only these three values.
     */
    private final int recordTime10 = 10;
    private final int recordTime30 = 30;
    private final int recordTime60 = 60;

    private RelativeLayout motionZoneLayout;
    private ViewGroup nSeriesGuideLayout;
    private SeekBar motionSensSeekBar, audioSensSeekBar;
    private TextView tvMotionDetection, tvMotionAlarm, tvAudioAlarm, tvAudioDetection, tvEventRecordingTime,
            motionDetectionTitle, audioDetectionTitle;
    private SwitchCompat swMotionSens, swAudioSens, swMotionAlarm, swAudioAlarm, swFrAlarm, swBellAlarm, swEventAlarm,
            swEventAlarmMotion, swEventAlarmAudio, swEventAlarmTracking, swEventFaceDetection;
    private ViewGroup motionSensLayout, audioSensLayout, audioLayout, motionLayout, alarmsLayout, abnormalAudioLayout, eventAlarmBottomLayout,
            recordingTimeSelectLayout, eventAlarmLayout;
    private Button applyButton;
    /**
     * Passed on unchanged to the motion zone editor in openMotionZoneActivity.
     */
    private String privateKey;
    /**
     * Looked up from the JID argument; a null camera ends the activity in onCreate, so later
     * methods dereference it without checks.
     */
    private Camera camera;

    /**
     * Capability flags set once in loadArguments; they choose which branch of the fill, collect
     * and build methods runs, and body detection is tested before motion alarm in each of them.
     */
    private boolean isBatteryCamera;
    private boolean hasBodyDetection;
    private boolean hasMotionAlarm;
    private boolean hasAudioOnly;
    private boolean hasSoundDetection;

    /**
     * Main-looper handler so request callbacks can post UI work: message 1 requests a sound
     * sample, 2 draws soundSampleData on the chart, 4 shows the face recognition warning.
     */
    private Handler uiHandler;

    private ViewGroup eventFaceDetectionLayout;
    private ViewGroup interestLayout;
    private ViewGroup bellLayout;

    private SetupRequester eventInfoRequester;
    /**
     * UI snapshot sent with the last save request; it becomes currentEventInfo only when the save
     * succeeds.
     */
    private CameraEventInfo pendingEventInfo = null;
    /**
     * Records which detection switch was toggled last, so a declined auto-tracking dialog turns
     * that same switch back off.
     */
    private boolean isAudioSensChanging = false;
    /**
     * True until the first load ends; while set, switches filled from the camera do not trigger
     * auto-tracking queries, and the first face recognition answer only sets layout visibility.
     */
    private boolean isFirstLoad = true;
    /**
     * Baseline that collectChangedSettings compares the UI against; null until the first load
     * succeeds, which also decides whether a later failure closes the screen.
     */
    private CameraEventInfo currentEventInfo;

    private RelativeLayout abnormalAudioButtonLayout;
    private TextView abnormalSoundGuideText;
    private Button requestSoundButton;
    private RelativeLayout soundChartLayout;
    private ChartView soundChartView;
    private VerticalSeekBar abnormalAudioSeekBar;
    private TextView sensitivityText;
    private TextView sensitivityLevelText;
    /**
     * Written by the sound sample callback before message 2 is posted, and read by the handler
     * when plotting.
     */
    private byte[] soundSampleData;
    private MediaRequester mediaRequester;
    private PrivacyChecker privacyChecker;

    /**
     * Selected recording length in seconds; it starts at 60 in bindViews and is then replaced by
     * the loaded, saved or dialog-chosen value.
     */
    private int recordingTime;
    private RadioGroup recordingTimeRadioGroup;
    private CameraType cameraModel;
    /**
     * When the camera type is known exactly one of these two is true, and both are false when it
     * is not; isOtherBatteryKind is also true for non-battery cameras, so it is only read together
     * with a battery check.
     */
    private boolean isBatteryCameraKind = false;
    private boolean isOtherBatteryKind = false;
    /**
     * Set when saving from the back-press confirmation, so a successful save closes the screen;
     * both failure callbacks clear it.
     */
    private boolean isExiting = false;
    /**
     * Prevents a second load when onCreate and onConnectionReady both see a ready connection.
     */
    private boolean isInitialized = false;
    /**
     * True when the motion switch, not the audio one, triggered the auto-tracking query; it
     * selects the message of the disable dialog.
     */
    private boolean isMotionZoneChange = false;

    public CameraEventSetupActivity() {
        super();

        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 1:
                        requestSoundSample();
                        break;
                    case 2:
                        for (int i = 0; i < soundSampleData.length; i++) {
                            Logger.debug(logTag, "chart data " + i + " is " + soundSampleData[i]);
                        }
                        // The chart becomes visible, and the guide text is hidden, only after the
                        // points are set and redrawn.
                        soundChartView.setPoints(soundSampleData);
                        soundChartView.updateChart();
                        soundChartView.invalidate();
                        soundChartLayout.setVisibility(View.VISIBLE);
                        abnormalSoundGuideText.setVisibility(View.GONE);
                        break;
                    case 4: // FR On - >Off 창
                        showFrEnableWarning();
                        break;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_event);

        setupToolbar();

        // 전달 인자 로드 후 뷰 바인딩
        loadArguments();
        // bindViews reads the capability flags set by loadArguments, so this order must stay; the
        // null camera check runs after both, and neither of them needs a non-null camera.
        bindViews();

        if (camera == null) {
            showErrorAndFinish();
            return;
        }

        // Loads at once only when already connected; otherwise onConnectionReady does the first
        // load, and isInitialized stops it from loading twice.
        if (connectionManager.isConnected()) {
            RequestManager.getInstance().resumeRequests(logTag);

            isInitialized = true;
            loadEventInfo();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Logger.debug(logTag, "[onStart]");
        // Requests under this activity's tag are cancelled in onStop and resumed here, pausing
        // this screen's traffic while it is not visible.
        RequestManager.getInstance().resumeRequests(logTag);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Logger.debug(logTag, "[onStop]");
        RequestManager.getInstance().cancelRequests(logTag);
    }

    @Override
    public void onConnectionReady() {
        super.onConnectionReady();

        if (!isInitialized) {
            isInitialized = true;
            loadEventInfo();
        }
    }

    @Override
    public void onConnectionLost() {
    }

    // 카메라 이벤트 설정 정보 콜백
    private EventInfoCallback eventInfoCallback = new EventInfoCallback() {
        @Override
        public void onGetCameraEventInfo(CameraEventInfo info) {
            Logger.debug(logTag, "[CameraEventCallback] onGetCameraEventInfo info = { " + info + " }");

            // Stored before any switch is set, because each setChecked and setProgress below fires
            // this activity's listeners, which compare the UI against this value and update
            // layouts as if the user had toggled them.
            currentEventInfo = info;

            // Snaps the camera's stream time: 10 or less gives 10, 11 to 59 gives 30, and 60 or
            // more gives 60; for example 20 becomes 30 and 90 becomes 60.
            recordingTime = currentEventInfo.getStreamTime() > recordTime10 ? (currentEventInfo.getStreamTime() < recordTime60 ? recordTime30 : recordTime60) : recordTime10;
            tvEventRecordingTime.setText(getRecordingTimeText());
            swAudioSens.setChecked(info.isAudioEnable());
            audioSensSeekBar.setProgress(info.getAudioSensGage());

            swMotionSens.setChecked(info.isMotionEnable());
            motionSensSeekBar.setProgress(info.getMotionSens());

            swEventAlarm.setChecked(info.isPushAlarm());
            swEventAlarmMotion.setChecked(info.isPushMotionAlarm());
            swEventAlarmAudio.setChecked(info.isPushAudioAlarm());
            swEventAlarmTracking.setChecked(info.isPushTrackingAlarm());

            // Body detection models read sound sensitivity from the abnormal-audio seek bar and
            // chart and also fill per-event alarms and face detection; apply is re-evaluated last
            // so it reflects the whole filled UI.
            if (hasBodyDetection) {
                showSensitivityLevel(info.getAudioSensGage());
                // The stored gauge is zero-based and shown one higher, so a gauge of 2 displays as
                // 3.
                sensitivityText.setText(info.getAudioSensGage() + 1 + "");
                abnormalAudioSeekBar.setProgress(info.getAudioSensGage());

                soundChartView.setGuidelineRatio(info.getAudioSensGage()); // seekbar progress to Chart view guide line
                soundChartView.invalidate();

                swMotionAlarm.setChecked(info.isMotionAlarm());
                swAudioAlarm.setChecked(info.isAudioAlarm());
                swFrAlarm.setChecked(info.isFrAlarm());
                swBellAlarm.setChecked(info.isBellAlarm());
                swEventAlarm.setChecked(info.isAllAlarm());
                swEventFaceDetection.setChecked(info.isFdEnable());
                applyButton.setEnabled(collectChangedSettings().size() > 0);
            } else if (hasAudioOnly) {
                // For these models the motion switch follows the HD motion flag, overriding the
                // isMotionEnable value set above.
                boolean batteryMotionEvent = info.isHdMotionEnable();
                swMotionSens.setChecked(batteryMotionEvent);
                swMotionAlarm.setChecked(info.isMotionAlarm());
                swAudioAlarm.setChecked(info.isAudioAlarm());
                swFrAlarm.setChecked(info.isFrAlarm());
                swEventAlarm.setChecked(info.isAllAlarm());
                swEventFaceDetection.setChecked(info.isFdEnable());
                applyButton.setEnabled(collectChangedSettings().size() > 0);
            } else if (hasSoundDetection) {
                boolean batteryMotionEvent = info.isHdMotionEnable();
                swMotionSens.setChecked(batteryMotionEvent);
                showSensitivityLevel(info.getAudioSensGage());
                abnormalAudioSeekBar.setProgress(info.getAudioSensGage());

                soundChartView.setGuidelineRatio(info.getAudioSensGage()); // seekbar progress to Chart view guide line
                soundChartView.invalidate();

                swMotionAlarm.setChecked(info.isMotionAlarm());

                swAudioAlarm.setChecked(info.isAudioAlarm());
                swFrAlarm.setChecked(info.isFrAlarm());
                swEventAlarm.setChecked(info.isAllAlarm());
                swEventFaceDetection.setChecked(info.isFdEnable());
                applyButton.setEnabled(collectChangedSettings().size() > 0);
            }

            // Alarm switches are disabled while their detection is off; motion-alarm models key
            // this on the HD motion flag.
            if (hasMotionAlarm) {
                ViewUtil.setSwitchEnabled(swMotionAlarm, info.isHdMotionEnable());
                ViewUtil.setSwitchEnabled(swEventAlarmMotion, info.isHdMotionEnable());
            } else {
                ViewUtil.setSwitchEnabled(swMotionAlarm, info.isMotionEnable());
                ViewUtil.setSwitchEnabled(swEventAlarmMotion, info.isMotionEnable());
            }

            ViewUtil.setSwitchEnabled(swAudioAlarm, info.isAudioEnable());
            ViewUtil.setSwitchEnabled(swEventAlarmAudio, info.isAudioEnable());

            // Models without body detection or motion alarm finish loading here; the others go on
            // to ask whether face recognition is available, and onGetFRAvailable ends the load.
            if (!hasBodyDetection && !hasMotionAlarm) {
                hideProgress();
                isFirstLoad = false;
            } else {
                // interest 정보 조회
                eventInfoRequester.requestFrAvailable();
            }

        }

        @Override
        public void onCameraEventInfo(CameraEventInfo info, CameraType cameraType) {
        }

        @Override
        public void onSetCameraEventInfo() {
            Logger.debug(logTag, "[CameraEventCallback] onSetCameraEventInfo");

            // A save started from the back-press confirmation closes the screen instead of
            // refreshing the UI.
            if (isExiting) {
                finish();
                return;
            }

            // The sent snapshot becomes the new baseline, so collectChangedSettings returns empty
            // and apply is disabled once the UI matches it.
            currentEventInfo = pendingEventInfo;
            Logger.debug(logTag, "onSetCameraEventInfo mInfo.getAudioSensGage() is " + currentEventInfo.getAudioSensGage());

            // Taken as sent, without snapping, since the snapshot's stream time came from
            // recordingTime.
            recordingTime = currentEventInfo.getStreamTime();
            tvEventRecordingTime.setText(getRecordingTimeText());

            showSensitivityLevel(currentEventInfo.getAudioSensGage());
            abnormalAudioSeekBar.setProgress(currentEventInfo.getAudioSensGage());
            soundChartView.setGuidelineRatio(currentEventInfo.getAudioSensGage()); // seekbar progress to Chart view guide line
            hideProgress();
            showMessageDialog(getString(R.string.Change_Saved));
            applyButton.setEnabled(collectChangedSettings().size() > 0);
        }

        @Override
        public void onTimeout(SetupRequester.ActionType errorType) {
            Logger.debug(logTag, "[onGetCameraEventInfo] onTimeout");
            hideProgress();
            // Cleared so that a later successful save from the apply button does not close the
            // screen.
            isExiting = false;

            // With no info ever loaded there is nothing to edit, so the screen closes; otherwise
            // the user keeps the current edits and sees a failure dialog.
            if (currentEventInfo == null) {
                showErrorAndFinish();
            } else {
                showRequestFailDialog();
            }
        }

        @Override
        public void onError(ApiError error) {
            Logger.debug(logTag, "[CameraEventCallback] onError error = " + error.code);
            hideProgress();
            isExiting = false;

            if (currentEventInfo == null) {
                showErrorAndFinish();
            } else {
                showRequestFailDialog();
            }
        }

        @Override
        public void onGetAutoTrackingEnable(boolean isEnable) {
            Logger.debug(logTag, "[CameraEventCallback] onGetAutoTrackingEnable isEnable = " + isEnable);
            hideProgress();

            // Only an enabled auto tracking needs a decision: OK disables it, Cancel turns the
            // detection switch back off.
            if (isEnable) {
                showAutoTrackingDisableDialog();
            }
        }

        @Override
        public void onDisableAutoTracking() {
            Logger.debug(logTag, "[onDisableAutoTracking]");
            hideProgress();
        }

        @Override
        public void onGetFRAvailable(boolean isAvailable) {
            Logger.debug(logTag, "[onGetFRAvailable] isAvailable = " + isAvailable);
            // The first answer comes from the load in onGetCameraEventInfo; only then is the face
            // detection switch listened to, so filling it during the load does not request FR
            // availability again.
            if (isFirstLoad) {
                // 최초 1회 실행
                isFirstLoad = false;
                swEventFaceDetection.setOnCheckedChangeListener(CameraEventSetupActivity.this);
                hideProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The interest section is shown only when face recognition is available.
                        interestLayout.setVisibility(isAvailable ? View.VISIBLE : View.GONE);
                    }
                });
            } else {
                //FR ON -> OFF 창
                hideProgress();
                // Later answers follow the user turning face detection on; when recognition is
                // unavailable the warning is posted through message 4, and its OK button unchecks
                // the switch.
                if (!isAvailable) {
                    uiHandler.sendEmptyMessage(4);
                }
            }
        }
    };

    private void loadArguments() {
        // Without extras the camera stays null and onCreate closes the screen, yet the requesters
        // below are still built with that null camera.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            privateKey = bundle.getString("privateKey");
            String jid = bundle.getString("JID");
            camera = cameraManager.getCamera(jid);

            cameraModel = (camera != null) ? camera.getCameraType() : null;
            isBatteryCamera = camera != null && camera.isBattery();
            hasBodyDetection = camera != null && camera.isBodyDetectionModel();
            hasMotionAlarm = camera != null && camera.isMotionAlarmModel();
            hasAudioOnly = camera != null && camera.isAudioOnlyModel();
            hasSoundDetection = camera != null && camera.isSoundDetectionModel();

            isBatteryCameraKind = cameraModel != null && CameraType.Kind.BATTERY_CAMERA.equals(cameraModel.getKind());
            isOtherBatteryKind = cameraModel != null && !CameraType.Kind.BATTERY_CAMERA.equals(cameraModel.getKind());
        }

        eventInfoRequester = new SetupRequester(camera, isBatteryCamera, logTag, eventInfoCallback);
        mediaRequester = new MediaRequester(camera, mediaRequestCallback);
        privacyChecker = new PrivacyChecker(camera, privacyCheckCallback);
    }

    // UI 컴포넌트 바인딩
    private void bindViews() {
        motionSensLayout = findViewById(R.id.rlMotionSens);
        swMotionSens = findViewById(R.id.swMotionSens);
        motionZoneLayout = findViewById(R.id.motionDetectionMotionZoneLayout);
        motionSensSeekBar = findViewById(R.id.motionDetectionSensorSeekBar);
        // Battery-kind cameras get three motion sensitivity steps (0 to 2) and the others five (0
        // to 4); the stored motion sensitivity is compared directly with this progress.
        motionSensSeekBar.setMax(isBatteryCameraKind ? 2 : 4);

        audioSensLayout = findViewById(R.id.rlAudioSens);
        swAudioSens = findViewById(R.id.swAudioSens);
        audioSensSeekBar = findViewById(R.id.audioDetectionSensorSeekBar);
        applyButton = findViewById(R.id.applyButton);

        audioLayout = findViewById(R.id.audioLayout);
        motionLayout = findViewById(R.id.motionLayout);
        abnormalAudioLayout = findViewById(R.id.abnormal_audio_layout);

        abnormalAudioButtonLayout = findViewById(R.id.abnormal_audio_button_layout);
        abnormalSoundGuideText = findViewById(R.id.abnrmalsound_guide_txt);
        requestSoundButton = findViewById(R.id.request_sound_button);
        requestSoundButton.setOnClickListener(this);

        soundChartLayout = findViewById(R.id.sound_chart_layout);
        sensitivityText = findViewById(R.id.chart_sensitivity_text_view);
        sensitivityLevelText = findViewById(R.id.abnormal_audio_sensitivity_level_text);
        abnormalAudioSeekBar = findViewById(R.id.abnormal_audio_seekbar);
        abnormalAudioSeekBar.setOnSeekBarChangeListener(audioSeekBarListener);
        soundChartView = findViewById(R.id.abnormal_audio_chartview);
        // 25dp of right padding for the chart, converted to pixels for the current display
        // density.
        soundChartView.setChartPaddingRight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()));
        soundChartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the chart are handed to the vertical seek bar, so dragging on the
                // chart moves the sensitivity guideline through audioSeekBarListener.
                return abnormalAudioSeekBar.onTouchEvent(event);
            }
        });

        eventFaceDetectionLayout = findViewById(R.id.eventFaceDetectionLayout);
        interestLayout = findViewById(R.id.interestLayout);
        swEventFaceDetection = findViewById(R.id.swEventFaceDetection);

        tvMotionDetection = findViewById(R.id.tvMotionDetection);
        tvMotionAlarm = findViewById(R.id.tvMotionAlarm);
        swMotionAlarm = findViewById(R.id.swMotionAlarm);

        tvAudioDetection = findViewById(R.id.tvAudioDetection);
        tvAudioAlarm = findViewById(R.id.tvAudioAlarm);
        swAudioAlarm = findViewById(R.id.swAudioAlarm);
        swFrAlarm = findViewById(R.id.swFRAlarm);
        bellLayout = findViewById(R.id.bellLayout);
        swBellAlarm = findViewById(R.id.swBellAlarm);
        motionDetectionTitle = findViewById(R.id.motionDetectionTitle);
        audioDetectionTitle = findViewById(R.id.audioDetectionTitle);
        // Titles are relabelled by capability; motion-alarm models also hide the bell section, and
        // they label audio as sound detection only when sound detection is supported.
        if (hasBodyDetection) {
            // MD 이벤트 제목 변경
            motionDetectionTitle.setText(R.string.Event_Type_Body_Detection);
            audioDetectionTitle.setText(R.string.Event_Type_Sound_Detection);
        } else if (hasMotionAlarm) {
            motionDetectionTitle.setText(R.string.Event_Type_Body_Detection);
            tvMotionAlarm.setText(R.string.Event_Type_Body_Detection);
            tvAudioAlarm.setText(hasSoundDetection ? R.string.Event_Type_Sound_Detection : R.string.Event_Type_Audio_Detection);
            if (hasSoundDetection) {
                audioDetectionTitle.setText(R.string.Event_Type_Sound_Detection);
            }
            bellLayout.setVisibility(View.GONE);
        }

        swEventAlarm = findViewById(R.id.swEventAlarm);
        swEventAlarmMotion = findViewById(R.id.swEventAlarmMotion);
        swEventAlarmAudio = findViewById(R.id.swEventAlarmAudio);
        swEventAlarmTracking = findViewById(R.id.swEventAlarmTracking);

        eventAlarmBottomLayout = findViewById(R.id.eventAlarmBottomLayout);
        alarmsLayout = findViewById(R.id.llAlarms);
        tvEventRecordingTime = findViewById(R.id.tvEventRecordingTime);
        recordingTimeSelectLayout = findViewById(R.id.rlEventRecordingTimeSelect);
        eventAlarmLayout = findViewById(R.id.eventAlarmLayout);

        // Starts disabled; it is enabled only when collectChangedSettings finds a difference.
        applyButton.setEnabled(false);

        motionZoneLayout.setOnClickListener(this);
        motionSensSeekBar.setOnSeekBarChangeListener(this);
        applyButton.setOnClickListener(this);
        swMotionAlarm.setOnCheckedChangeListener(this);
        swAudioAlarm.setOnCheckedChangeListener(this);
        swFrAlarm.setOnCheckedChangeListener(this);
        swBellAlarm.setOnCheckedChangeListener(this);

        swMotionSens.setOnCheckedChangeListener(this);
        swEventAlarm.setOnCheckedChangeListener(this);
        swEventAlarmMotion.setOnCheckedChangeListener(this);
        swEventAlarmAudio.setOnCheckedChangeListener(this);
        swEventAlarmTracking.setOnCheckedChangeListener(this);

        // Shown until loaded info replaces it.
        recordingTime = 60;
        tvEventRecordingTime.setText(getRecordingTimeText());
        nSeriesGuideLayout = findViewById(R.id.nSeriesMotionSensitivityGuideLayout);

        swMotionSens.setVisibility(View.VISIBLE);

        updateLayoutVisibility();

    }

    private void updateLayoutVisibility() {
        // Body detection and motion-alarm models show the zone editor entry, sensitivity guide and
        // face detection section, and keep the per-event alarm list hidden until the event alarm
        // switch is turned on.
        if (hasBodyDetection || hasMotionAlarm) {
            nSeriesGuideLayout.setVisibility(View.VISIBLE);

            motionZoneLayout.setVisibility(View.VISIBLE);
            audioSensLayout.setVisibility(View.VISIBLE);

            alarmsLayout.setVisibility(View.GONE);
            eventAlarmBottomLayout.setVisibility(View.GONE);
            recordingTimeSelectLayout.setVisibility(View.GONE);

            eventFaceDetectionLayout.setVisibility(View.VISIBLE);
        } else {
            // Battery-kind cameras hide zone and audio settings and offer the recording time
            // picker; the early return skips attaching the audio switch and seek bar listeners
            // below, so those views are not listened to for these cameras.
            if (isBatteryCamera && cameraModel != null && CameraType.Kind.BATTERY_CAMERA.equals(cameraModel.getKind())) {
                //배터리 카메라
                motionZoneLayout.setVisibility(View.GONE);
                audioSensLayout.setVisibility(View.GONE);
                audioLayout.setVisibility(View.GONE);
                eventAlarmBottomLayout.setVisibility(View.GONE);
                recordingTimeSelectLayout.setVisibility(View.VISIBLE);
                eventAlarmLayout.setVisibility(View.VISIBLE); //기기 경보

                recordingTimeSelectLayout.setOnClickListener(this);

                return;
            } else if (isBatteryCamera || (camera != null && CameraUtil.isMotionZoneModel(camera.getModel()))) {
                motionZoneLayout.setVisibility(View.VISIBLE);
                audioSensLayout.setVisibility(View.VISIBLE);
            } else {
                motionZoneLayout.setVisibility(View.GONE);
                audioSensLayout.setVisibility(View.VISIBLE);
            }
            eventAlarmBottomLayout.setVisibility(View.GONE);
            recordingTimeSelectLayout.setVisibility(View.GONE);
        }

        // Attached after the layout decisions, and only for cameras that reach this point.
        swAudioSens.setOnCheckedChangeListener(this);
        audioSensSeekBar.setOnSeekBarChangeListener(this); // SeekBarChangeEvent
    }

    // Camera Event Information reqeust.
    private void loadEventInfo() {
        // Progress stays up until the load path calls hideProgress, in onGetCameraEventInfo,
        // onGetFRAvailable or a failure callback.
        showProgress();
        eventInfoRequester.requestEventInfo();
    }

    private void requestSoundSample() {

        // Definite CGI Request Parameters
        ArrayList<CgiItem> list = new ArrayList<>();
        // A single GET item asking the camera for its current sound sample level.
        list.add(new CgiItem(CgiRequest.Action.ACTION_GET, CgiRequest.Command.CGI_CMD_AD_SAMPLE_LEVEL));

        ResponseHolder response = new ResponseHolder();

        // Runs in parallel mode under this activity's tag; drawing from the success path goes
        // through uiHandler rather than running inside the callback.
        RequestManager.getInstance(RequestManager.ExecutionType.Parallel, logTag).request(camera.getJid(), camera.getModel(), list, response, new ResponseCallback(response) {
            @Override
            public void onTimeout() {
                Logger.error(logTag, "[requestGetSoundSample] onTimeout");

                hideProgress();
                showRequestFailDialog();
            }

            @Override
            public void onError(int errorCode) {
                Logger.error(logTag, "[requestGetSoundSample] error is " + errorCode);

                hideProgress();
                // Error code 39 shows a dedicated message dialog; any other code shows the generic
                // request failure dialog.
                if (errorCode == 39) {
                    new AlertDialogFragment.Builder(CameraEventSetupActivity.this)
                            .setMessage(getString(R.string.Receive_Current_Sound_Fail))
                            .setSingleButton(R.string.OK)
                            .build()
                            .show(getSupportFragmentManager(), "request_sound_error");
                } else {
                    showRequestFailDialog();
                }
            }

            @Override
            public boolean onSoundSample(SoundSampleResponse soundSample) {
                Logger.debug(logTag, "[requestGetSoundSample] success");

                // Stored in the field before message 2 is posted, because the handler reads the
                // samples from there.
                soundSampleData = soundSample.getSampleData();
                uiHandler.sendEmptyMessage(2);

                hideProgress();
                return super.onSoundSample(soundSample);
            }
        });
    }

    private void onMotionZoneClick() {
        String model = camera.getModel();

        // Battery cameras first check whether the camera is switched off, privacy-check models go
        // through PrivacyChecker, and others go straight to the zone access step; each path
        // reaches checkMotionZoneAccess once nothing blocks the editor.
        if (camera.isBattery()) { // 배터리 모델의 경우
            showProgress();
            checkCameraOffState();
        } else if (CameraUtil.isPrivacyCheckModel(model)) {
            privacyChecker.checkPrivacy();
        } else {
            checkMotionZoneAccess();
        }
    }


    private void checkCameraOffState() {
        ArrayList<CgiItem> cgiItems = new ArrayList<>();
        String activeProfile = camera.getActiveProfile();
        // Reads the privacy mode setting of the camera's active profile.
        cgiItems.add(new CgiItem(CgiRequest.Action.ACTION_GET, CgiRequest.Command.CGI_CMD_PRIVACY_MODE_SETTING, activeProfile));

        RequestManager.getInstance(RequestManager.ExecutionType.Parallel, logTag).request(camera.getJid(), camera.getModel(), cgiItems, null, new ResponseCallback() {
            @Override
            public void onTimeout() {
                Logger.error(logTag, "[requestGetCameraOffStation] onTimeout");
                hideProgress();
                showRequestFailDialog();
            }

            @Override
            public void onError(int errorCode) {
                Logger.error(logTag, "[requestGetCameraOffStation] error");
                hideProgress();
                showRequestFailDialog();
            }

            @Override
            public boolean onCameraOffSetting(CameraOffSetting cameraOffSetting) {
                // A switched-off camera must be turned back on first; this dialog's OK (tag
                // fragment_tag_camera_off) calls requestSetCameraOff(false), and that request's
                // completion re-enters checkMotionZoneAccess.
                if (cameraOffSetting.isCameraOff()) {
                    hideProgress();
                    new AlertDialogFragment.Builder(CameraEventSetupActivity.this)
                            .setPositiveButton(R.string.OK, CameraEventSetupActivity.this)
                            .setNegativeButton(R.string.Cancel)
                            .setMessage(R.string.Camera_Off_Notification_In_Setting)
                            .build().show(getSupportFragmentManager(), "fragment_tag_camera_off");
                } else {
                    checkMotionZoneAccess();
                }
                return super.onCameraOffSetting(cameraOffSetting);
            }
        });
    }

    private void checkMotionZoneAccess() {
        if (needsMoveToHome()) {
            showProgress();
            // Models that need this check are moved to their home position before the zone editor
            // opens. onMoveHome in mediaRequestCallback then opens the editor.
            mediaRequester.moveToHome(1);
        } else {
            // Also hides progress left showing by an earlier step such as the camera-off check,
            // privacy check or privacy release.
            hideProgress();
            openMotionZoneActivity();
        }
    }

    private void openMotionZoneActivity() {
        // Starting the editor is skipped while paused, so a home move that finishes after the user
        // left does not open it.
        if (isPaused()) {
            Logger.warn(logTag, "[moveMotionZoneActivity] isPaused. activity start skip");
            return;
        }

        Bundle bundle = new Bundle();
        // The editor receives the same JID and privateKey keys this activity was started with.
        bundle.putString("JID", camera.getJid());
        bundle.putString("privateKey", privateKey);
        launchActivity(LiveMotionZoneActivity.class, bundle);
    }

    private void requestDisableAutoTracking() {
        Logger.debug(logTag, "[requestDisableAutoTracking]");

        showProgress();
        // The result arrives in onDisableAutoTracking, which only hides progress.
        eventInfoRequester.disableAutoTracking();
    }

    private void showAutoTrackingDisableDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message depends on which detection switch prompted the query.
                int msgRes = isMotionZoneChange ? R.string.MD_Enabled_AT_Disable_Notification : R.string.AD_Enabled_AT_Disable_Notification;

                new AlertDialogFragment.Builder(CameraEventSetupActivity.this)
                        .setMessage(msgRes)
                        .setPositiveButton(R.string.OK, CameraEventSetupActivity.this)
                        .setNegativeButton(R.string.Cancel, CameraEventSetupActivity.this)
                        .build().show(getSupportFragmentManager(), "fragment_dialog_auto_tracking");
            }
        });
    }

    /**
     * 녹화시간 설정 Dialog 호출
     */
    private void showAlarmTimeSelectDialog() {
        // The dialog content is inflated by tag in onCreateDialogView, and OK applies the chosen
        // radio button in onPositiveButtonClick.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialogFragment.Builder(CameraEventSetupActivity.this)
                        .setCustomViewListener(CameraEventSetupActivity.this)
                        .setPositiveButton(R.string.OK, CameraEventSetupActivity.this)
                        .setNegativeButton(R.string.Cancel)
                        .build().show(getSupportFragmentManager(), "fragment_tag_alarm_time_select");
            }
        });
    }

    private void checkRecordingTimeRadio() {
        // Values other than 10, 30 or 60 return without touching the radio group.
        int checkId = 0;
        switch (recordingTime) {
            case recordTime10:
                checkId = R.id.setting_rb_event_recording_time_10;
                break;
            case recordTime30:
                checkId = R.id.setting_rb_event_recording_time_30;
                break;
            case recordTime60:
                checkId = R.id.setting_rb_event_recording_time_60;
                break;
            default:
                return;
        }
        recordingTimeRadioGroup.check(checkId);
    }

    private String getRecordingTimeText() {
        // Any value outside the three known lengths falls back to the 10-second label.
        String text = getString(R.string.Event_Recording_Time_10);

        switch (recordingTime) {
            case recordTime10:
                text = getString(R.string.Event_Recording_Time_10);
                break;
            case recordTime30:
                text = getString(R.string.Event_Recording_Time_30);
                break;
            case recordTime60:
                text = getString(R.string.Event_Recording_Time_60);
                break;
        }
        return text;
    }


    // Make new CameraEventInfo object from UI
    private CameraEventInfo getUICameraEventInfo() {
        boolean audioEnable = swAudioSens.isChecked();
        boolean motionEnable = swMotionSens.isChecked();
        // The plain audio seek bar is the default gauge; body detection models and sound-detecting
        // motion-alarm models replace it with the abnormal-audio seek bar below.
        int audioSens = audioSensSeekBar.getProgress();
        int motionSens = motionSensSeekBar.getProgress();

        boolean pushAlarm = swEventAlarm.isChecked();
        boolean pushMotionAlarm = swEventAlarmMotion.isChecked();
        boolean pushAudioAlarm = swEventAlarmAudio.isChecked();
        boolean pushTrackingAlarm = swEventAlarmTracking.isChecked(); // 자동 트래킹

        int audioSensGage = audioSens; //dinstinction with audio general. default
        boolean md_alarm, ad_alarm, fr_alarm, bell_alarm, all_alarm, interest_detect;
        // Per-event alarm flags stay false unless a capability branch reads them.
        md_alarm = ad_alarm = fr_alarm = bell_alarm = all_alarm = interest_detect = false;

        if (hasBodyDetection) {
            bell_alarm = swBellAlarm.isChecked();

            md_alarm = swMotionAlarm.isChecked();
            ad_alarm = swAudioAlarm.isChecked();
            fr_alarm = swFrAlarm.isChecked();
            all_alarm = swEventAlarm.isChecked();
            interest_detect = swEventFaceDetection.isChecked();
            audioSensGage = abnormalAudioSeekBar.getProgress();
        } else if (hasMotionAlarm) {
            ad_alarm = swAudioAlarm.isChecked();
            fr_alarm = swFrAlarm.isChecked();
            audioSensGage = hasSoundDetection ? abnormalAudioSeekBar.getProgress() : audioSensGage;
            md_alarm = swMotionAlarm.isChecked();
            all_alarm = swEventAlarm.isChecked();
            interest_detect = swEventFaceDetection.isChecked();
        }

        CameraEventInfo info = new CameraEventInfo(motionEnable, motionSens, audioEnable, audioSensGage, pushAlarm, pushMotionAlarm, pushAudioAlarm, pushTrackingAlarm, false);
        // Stream time is set from recordingTime for every model, though collectChangedSettings
        // only reports it for battery-kind cameras.
        info.setStreamTime(recordingTime);

        if (hasBodyDetection) {
            info.setMotionAlarm(md_alarm);
            info.setAudioAlarm(ad_alarm);
            info.setFrAlarm(fr_alarm);
            info.setBellAlarm(bell_alarm);
            info.setAllAlarm(all_alarm);
        } else if (hasMotionAlarm) {
            // For motion-alarm models the motion switch also writes the HD motion flag, matching
            // how onGetCameraEventInfo filled it.
            info.setHdMotionEnable(motionEnable);
            Logger.debug(logTag, "getUICameraEventInfo > N1 > HD Enable = " + motionEnable);

            info.setMotionAlarm(md_alarm);
            info.setAudioAlarm(ad_alarm);
            info.setFrAlarm(fr_alarm);
            info.setAllAlarm(all_alarm);
        } else {
            // Other models carry no per-event alarms or face detection, so the info returns before
            // setFdEnable.
            return info;
        }

        info.setFdEnable(interest_detect);

        return info;
    }

    private ArrayList<SetupRequester.ActionType> collectChangedSettings() {
        ArrayList<SetupRequester.ActionType> list = new ArrayList<>();

        // Empty before the first load, so nothing can be applied or saved until currentEventInfo
        // exists.
        if (currentEventInfo == null) {
            return list;
        }

        // Audio enable is compared for every model.
        if (currentEventInfo.isAudioEnable() != swAudioSens.isChecked()) {
            list.add(SetupRequester.ActionType.ACTION_TYPE_SET_AUDIO_ENABLE);
        }

        if (hasBodyDetection) {
            if (currentEventInfo.isMotionEnable() != swMotionSens.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_MOTION_ENABLE);
            }

            // A sensitivity change counts only while its detection switch is on, and a per-event
            // alarm change only while the event alarm switch is on; for example moving motion
            // sensitivity from 2 to 3 with motion detection off adds nothing.
            if (currentEventInfo.getMotionSens() != motionSensSeekBar.getProgress() && swMotionSens.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_MOTION_SENS);
            }

            if (currentEventInfo.isMotionAlarm() != swMotionAlarm.isChecked() && swEventAlarm.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_MOTION_ALARM);
            }

            if (currentEventInfo.isAudioAlarm() != swAudioAlarm.isChecked() && swEventAlarm.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_AUDIO_ALARM);
            }

            if (currentEventInfo.getAudioSensGage() != abnormalAudioSeekBar.getProgress() && swAudioSens.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_AUDIO_SENS);
            }

            if (currentEventInfo.isFrAlarm() != swFrAlarm.isChecked() && swEventAlarm.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_FR_ALARM);
            }

            if (currentEventInfo.isBellAlarm() != swBellAlarm.isChecked() && swEventAlarm.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_BELL_ALARM);
            }

            if (currentEventInfo.isAllAlarm() != swEventAlarm.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_ALL_ALARM);
            }

            if (currentEventInfo.isFdEnable() != swEventFaceDetection.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_FD_ENABLE);
            }

        } else if (hasMotionAlarm) {
            // Compared with the HD motion flag, the same flag the switch was filled from.
            if (currentEventInfo.isHdMotionEnable() != swMotionSens.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_MOTION_ENABLE);
            }

            if (currentEventInfo.getMotionSens() != motionSensSeekBar.getProgress() && swMotionSens.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_MOTION_SENS);
            }

            if (currentEventInfo.isAudioAlarm() != swAudioAlarm.isChecked() && swEventAlarm.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_AUDIO_ALARM);
            }

            // Audio-only models compare the gauge with the plain seek bar; the others use the
            // abnormal-audio seek bar.
            if (hasAudioOnly ? (currentEventInfo.getAudioSensGage() != audioSensSeekBar.getProgress() && swAudioSens.isChecked()) :
                    (currentEventInfo.getAudioSensGage() != abnormalAudioSeekBar.getProgress() && swAudioSens.isChecked())) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_AUDIO_SENS);
            }

            if (currentEventInfo.isMotionAlarm() != swMotionAlarm.isChecked() && swEventAlarm.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_MOTION_ALARM);
            }

            if (currentEventInfo.isFrAlarm() != swFrAlarm.isChecked() && swEventAlarm.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_FR_ALARM);
            }

            if (currentEventInfo.isAllAlarm() != swEventAlarm.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_ALL_ALARM);
            }

            if (currentEventInfo.isFdEnable() != swEventFaceDetection.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_FD_ENABLE);
            }

        } else {
            // other
            if (currentEventInfo.isMotionEnable() != swMotionSens.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_MOTION_ENABLE);
            }

            if (currentEventInfo.getMotionSens() != motionSensSeekBar.getProgress() && swMotionSens.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_MOTION_SENS);
            }

            if (currentEventInfo.getAudioSensGage() != audioSensSeekBar.getProgress() && swAudioSens.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_AUDIO_SENS);
            }

            // In this branch the event alarm switch is compared with the push alarm flag; the
            // capability branches compare it with the all-alarm flag.
            if (currentEventInfo.isPushAlarm() != swEventAlarm.isChecked()) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_PUSH_ALARM);
            }
        }

        // Push motion, audio and tracking switches are compared for every model.
        if (currentEventInfo.isPushMotionAlarm() != swEventAlarmMotion.isChecked()) {
            list.add(SetupRequester.ActionType.ACTION_TYPE_SET_PUSH_MOTION_ALARM);
        }

        if (currentEventInfo.isPushAudioAlarm() != swEventAlarmAudio.isChecked()) {
            list.add(SetupRequester.ActionType.ACTION_TYPE_SET_PUSH_AUDIO_ALARM);
        }

        if (currentEventInfo.isPushTrackingAlarm() != swEventAlarmTracking.isChecked()) {
            list.add(SetupRequester.ActionType.ACTION_TYPE_SET_PUSH_TRACKING_ALARM);
        }

        // Stream time is reported only for battery-kind battery cameras and is skipped when the
        // camera type is unknown.
        if (cameraModel == null) { return list; }

        if (isBatteryCamera && CameraType.Kind.BATTERY_CAMERA.equals(cameraModel.getKind())) {
            if (currentEventInfo.getStreamTime() != recordingTime) {
                list.add(SetupRequester.ActionType.ACTION_TYPE_SET_STREAM_TIME);
            }
        }
        return list;
    }

    private boolean needsMoveToHome() {
        boolean isMoveToHomeNeeded = false;
        String model = camera.getModel();

        // A home move is needed for battery cameras not of the battery-camera kind and for
        // non-battery pan-tilt models; battery-kind cameras never move.
        if (camera.isBattery()) { /* 배터리 모델의 경우 */
            if (isOtherBatteryKind) {
                isMoveToHomeNeeded = true;
            }
        } else if (CameraUtil.isPanTiltModel(model)) { /* 비배터리 모델의 경우 */
            isMoveToHomeNeeded = true;
        }

        return isMoveToHomeNeeded;
    }

    private void requestSetCameraOff(final boolean isEnable) {
        String model = camera.getModel();

        final boolean isManual;

        // Privacy mode models change the manual camera-off setting and pan-tilt models the
        // scheduled one; other models return without sending any request.
        if (CameraUtil.isPrivacyModeModel(model)) {
            isManual = true;
        } else if (CameraUtil.isPanTiltModel(model)) {
            isManual = false;
        } else {
            return;
        }

        // The flag arrives in requestSetPrivacy as its isDisable argument.
        requestSetPrivacy(isEnable, isManual);
    }

    private void requestSetPrivacy(final boolean isDisable, final boolean isManual) {
        ResponseHolder response = new ResponseHolder();

        ArrayList<CgiItem> cgiItems = new ArrayList<>();

        CgiItem setCameraOff;

        // Manual mode reads and writes the active profile's privacy setting; otherwise the event
        // schedule is read and written, then the privacy mode is read and written.
        if (isManual) {
            cgiItems.add(new CgiItem(CgiRequest.Action.ACTION_GET, CgiRequest.Command.CGI_CMD_PRIVACY_MODE_SETTING, camera.getActiveProfile()));
            setCameraOff = new CgiItem(CgiRequest.Action.ACTION_SET, CgiRequest.Command.CGI_CMD_PRIVACY_MODE_SETTING, camera.getActiveProfile());
        } else {
            cgiItems.add(new CgiItem(CgiRequest.Action.ACTION_GET, CgiRequest.Command.CGI_CMD_EVENT_SCHEDULE_SETTING));
            cgiItems.add(new CgiItem(CgiRequest.Action.ACTION_SET, CgiRequest.Command.CGI_CMD_EVENT_SCHEDULE_SETTING));

            cgiItems.add(new CgiItem(CgiRequest.Action.ACTION_GET, CgiRequest.Command.CMD_PRIVACY_MODE_SETTING));
            setCameraOff = new CgiItem(CgiRequest.Action.ACTION_SET, CgiRequest.Command.CMD_PRIVACY_MODE_SETTING);
        }

        cgiItems.add(setCameraOff);

        // Executed serially with the items in the order added above; the callbacks below set the
        // modes on the objects they receive before deferring to the base handler.
        RequestManager.getInstance(RequestManager.ExecutionType.Serial, logTag).request(camera.getJid(), camera.getModel(), cgiItems, response, new ResponseCallback(response) {
            @Override
            public void onTimeout() {
                Logger.error(logTag, "[requestSetCameraOffStation] onTimeout");
                hideProgress();
                // A failure here closes the screen rather than offering a retry.
                showErrorAndFinish();
            }

            @Override
            public void onError(int errorCode) {
                Logger.error(logTag, "[requestSetCameraOffStation] error");
                hideProgress();
                showErrorAndFinish();
            }

            @Override
            public boolean onPrivacyRequest(PrivacyRequest privacyRequest) {
                // Called from the camera-off dialog with false, so isDisable is false and the mode
                // becomes ENABLE.
                privacyRequest.setMode(isDisable ? PrivacyRequest.Mode.DISABLE : PrivacyRequest.Mode.ENABLE);
                return super.onPrivacyRequest(privacyRequest);
            }

            @Override
            public boolean onCameraOffSetting(CameraOffSetting cameraOffSetting) {
                // With isDisable false, manual models get setCameraOff(false) and the others mode
                // ARM.
                if (isManual) {
                    cameraOffSetting.setCameraOff(isDisable);
                } else {
                    cameraOffSetting.setMode(isDisable ? CameraOffSetting.Mode.MANUAL_OFF : CameraOffSetting.Mode.ARM);
                }
                return super.onCameraOffSetting(cameraOffSetting);
            }

            @Override
            public boolean onComplete() {
                // Once the request completes the zone access step runs again, now moving home or
                // opening the editor.
                checkMotionZoneAccess();
                return super.onComplete();
            }
        });
    }

    private void showSensitivityLevel(int position) {
        // position is the zero-based gauge: position 2 gives target text 3, which is formatted
        // into the resource string and located with indexOf, so the first occurrence of that text
        // is highlighted.
        String targetString = Integer.toString(position + 1);
        int targetLength = targetString.length();
        String sourceString = getString(R.string.Sound_Detection_Value_Android, targetString);
        int targetPosition = sourceString.indexOf(targetString);

        Logger.debug(logTag, "Sensitivity String is " + targetString);
        Logger.debug(logTag, "Sensitivity String length is " + targetLength);
        Logger.debug(logTag, "Sensitivity String position is " + targetPosition);
        Logger.debug(logTag, "Sensitivity String full is " + sourceString);

        SpannableStringBuilder sb = new SpannableStringBuilder(sourceString);

        int color;
        // Context.getColor(int) exists from API 23; older versions use the Resources form, and
        // both apply the same span.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getColor(R.color.dusty_orange);
            sb.setSpan(new ForegroundColorSpan(color), targetPosition,
                    targetPosition + targetLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            color = getResources().getColor(R.color.dusty_orange);
            sb.setSpan(new ForegroundColorSpan(color), targetPosition,
                    targetPosition + targetLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The bold span ends four characters past the number, so the formatted string needs at
        // least four characters after it, or setSpan throws IndexOutOfBoundsException.
        sb.setSpan(new StyleSpan(Typeface.BOLD), targetPosition,
                targetPosition + targetLength + 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sensitivityLevelText.setText(sb);
    }

    private void showMessageDialog(final String message) {
        // Posted to the UI thread so request callbacks can call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialogFragment.Builder(CameraEventSetupActivity.this)
                        .setMessage(message)
                        .setSingleButton(R.string.OK)
                        .build().show(getSupportFragmentManager(), "fragment_tag_change_saved");
            }
        });
    }

    @Override
    protected void onSaveConfirmed() {
        super.onSaveConfirmed();
        // Marks the save as the last step before leaving: onSetCameraEventInfo then finishes,
        // while a failure clears the flag and the screen stays.
        isExiting = true;

        ArrayList<SetupRequester.ActionType> list = collectChangedSettings();
        // With nothing changed there is nothing to send, so the screen closes at once.
        if (list.size() > 0) {
            showProgress();
            pendingEventInfo = getUICameraEventInfo();
            eventInfoRequester.setEventInfo(pendingEventInfo, list);
        } else {
            finish();
        }
    }

    public void showCameraOffAlert() {
        new AlertDialogFragment.Builder(this)
                .setMessage(R.string.Camera_Off_Notification_In_Setting)
                .setPositiveButton(R.string.OK, this)
                .setNegativeButton(R.string.Cancel)
                .build().show(getSupportFragmentManager(), "camera_off_alert");
    }

    public void showManualPrivacyOffAlert() {
        new AlertDialogFragment.Builder(this)
                .setMessage(R.string.Camera_Off_Notification_In_Setting)
                .setPositiveButton(R.string.OK, this)
                .setNegativeButton(R.string.Cancel)
                .build().show(getSupportFragmentManager(), "manual_privacy_off_alert");
    }

    public void showFrEnableWarning() {
        // Not cancelable, so the user must press OK, which unchecks face detection.
        new AlertDialogFragment.Builder(this)
                .setMessage(R.string.Face_Recognition_Enable_Warning)
                .setPositiveButton(R.string.OK, this)
                .setCancelable(false)
                .build().show(getSupportFragmentManager(), "fragment_tag_fr_enable_warning");
    }

    ///////
    // AlertDialogFragment.DialogButtonListener
    @Override
    public View onCreateDialogView(AlertDialogFragment fragment) {
        // The radio group is kept in a field so onPositiveButtonClick can read the choice, and it
        // is pre-checked with the current recording time.
        if ("fragment_tag_alarm_time_select".equals(fragment.getTag())) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_alarm_time_select, null);
            recordingTimeRadioGroup = view.findViewById(R.id.setting_rg_event_recording_time_row1);
            checkRecordingTimeRadio();
            return view;
        }

        return super.onCreateDialogView(fragment);
    }

    @Override
    public void onPositiveButtonClick(AlertDialogFragment fragment) {
        String tag = fragment.getTag();

        // These first three tags also fall through to the base handler at the end, unlike the
        // three below, which return.
        if ("fragment_tag_alarm_time_select".equals(tag)) {
            if (recordingTimeRadioGroup != null) {
                // If no known radio button is checked, recordingTime keeps its old value.
                switch (recordingTimeRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.setting_rb_event_recording_time_10:
                        recordingTime = recordTime10;
                        break;
                    case R.id.setting_rb_event_recording_time_30:
                        recordingTime = recordTime30;
                        break;
                    case R.id.setting_rb_event_recording_time_60:
                        recordingTime = recordTime60;
                        break;
                }

                tvEventRecordingTime.setText(getRecordingTimeText());
                applyButton.setEnabled(collectChangedSettings().size() > 0);
            }
        } else if ("fragment_tag_camera_off".equals(tag)) {
            showProgress();
            // Turns the camera back on, then continues to the zone editor through
            // requestSetPrivacy's completion.
            requestSetCameraOff(false);
        } else if ("fragment_dialog_auto_tracking".equals(tag)) {
            showProgress();
            requestDisableAutoTracking();
        }

        if ("camera_off_alert".equals(tag)) {
            showProgress();
            // false for the camera-off state and true for manual privacy; onReleasePrivacy then
            // continues to zone access.
            privacyChecker.releasePrivacy(false);
            return;
        } else if ("manual_privacy_off_alert".equals(tag)) {
            showProgress();
            privacyChecker.releasePrivacy(true);
            return;
        } else if ("fragment_tag_fr_enable_warning".equals(tag)) {
            // Unchecked before the listener is set again; with isChecked false, onCheckedChanged
            // sends no FR request.
            swEventFaceDetection.setChecked(false);
            swEventFaceDetection.setOnCheckedChangeListener(this);
            return;
        }

        super.onPositiveButtonClick(fragment);
    }

    @Override
    public void onNegativeButtonClick(AlertDialogFragment fragment) {
        if ("fragment_dialog_auto_tracking".equals(fragment.getTag())) {
            // Declining auto tracking turns off the detection switch that started the query,
            // chosen by isAudioSensChanging.
            if (isAudioSensChanging) {
                swAudioSens.setChecked(false);
            } else {
                swMotionSens.setChecked(false);
            }
            return;
        }

        super.onNegativeButtonClick(fragment);
    }

    ///////
    // listeners

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.motionDetectionMotionZoneLayout:
                if (isNetworkConnected()) {
                    onMotionZoneClick();
                } else {
                    showNetworkErrorDialog();
                }

                break;
            case R.id.applyButton:
                // Same save as onSaveConfirmed but without isExiting, so on success the screen
                // stays and shows the saved message.
                if (isNetworkConnected()) {
                    ArrayList<SetupRequester.ActionType> list = collectChangedSettings();
                    if (list.size() > 0) {
                        showProgress();
                        pendingEventInfo = getUICameraEventInfo();
                        eventInfoRequester.setEventInfo(pendingEventInfo, list);
                    } else {
                        showMessageDialog(getString(R.string.Not_Changed_Item));
                    }
                } else {
                    showNetworkErrorDialog();
                }
                break;
            case R.id.request_sound_button:
                // Progress is hidden by the sample request's callbacks.
                showProgress();
                requestSoundSample();
                break;
            case R.id.rlEventRecordingTimeSelect:
                showAlarmTimeSelectDialog();
                break;
        }
    }

    //SeekBarChangeListener
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Shared by the motion and plain audio seek bars, and also fired by setProgress calls made
        // while loading.
        applyButton.setEnabled(collectChangedSettings().size() > 0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // Compound Button CheckChange(SwitchCompat)
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int id = compoundButton.getId();
        // Runs for every switch change, including those made while loading or reverting after a
        // dialog.
        applyButton.setEnabled(collectChangedSettings().size() > 0);

        if (id == R.id.swAudioSens || id == R.id.swMotionSens) {
            if (id == R.id.swAudioSens) {
                isAudioSensChanging = true;

                // The plain audio section is for models without body or sound detection; those two
                // use the abnormal-audio section with the chart.
                audioLayout.setVisibility(!hasBodyDetection && !hasSoundDetection && isChecked ? View.VISIBLE : View.GONE);
                abnormalAudioLayout.setVisibility((hasBodyDetection || hasSoundDetection) && isChecked ? View.VISIBLE : View.GONE);
            } else {
                isAudioSensChanging = false;
                motionLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // Battery-kind cameras never show the zone editor entry, whatever the motion
                // switch state.
                if (isBatteryCamera && isBatteryCameraKind) {
                    motionZoneLayout.setVisibility(View.GONE);
                } else {
                    motionZoneLayout.setVisibility(View.VISIBLE);
                }
            }

            if (id == R.id.swMotionSens) {
                ViewUtil.setSwitchEnabled(swMotionAlarm, isChecked);
                ViewUtil.setSwitchEnabled(swEventAlarmMotion, isChecked);
            } else {
                ViewUtil.setSwitchEnabled(swAudioAlarm, isChecked);
                ViewUtil.setSwitchEnabled(swEventAlarmAudio, isChecked);
            }
        }

        boolean checkedAudioSens = id == R.id.swAudioSens;
        // Recomputed for every switch, so toggling any other switch resets it to false.
        isMotionZoneChange = id == R.id.swMotionSens;
        // 감지 설정을 켤 때 자동 트래킹 사용 여부 조회
        if (!isFirstLoad && isChecked && (checkedAudioSens || isMotionZoneChange)) {
            // Only turning a detection switch on after loading asks about auto tracking, and only
            // for non-battery-kind battery cameras and non-battery pan-tilt models; for those
            // battery cameras the flag is forced true, so the dialog shows the motion message even
            // when audio was switched on.
            if (camera.isBattery()) { // 배터리 모델의 경우
                if (!isBatteryCameraKind) {
                    showProgress();
                    isMotionZoneChange = true;
                    eventInfoRequester.requestAutoTrackingEnable();
                }
            } else if (CameraUtil.isPanTiltModel(camera.getModel())) {
                showProgress();
                eventInfoRequester.requestAutoTrackingEnable();
            }
        }

        if (id == R.id.swEventAlarm) {
            // Capability models show the per-event alarm list, other-kind battery cameras show the
            // bottom alarm section, and every other camera keeps it hidden.
            if (hasBodyDetection || hasMotionAlarm) {
                alarmsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            } else {
                if (isBatteryCamera && isOtherBatteryKind) {
                    eventAlarmBottomLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else {
                    eventAlarmBottomLayout.setVisibility(View.GONE);
                }
            }
        }
        if (id == R.id.swEventFaceDetection) {
            // Turning face detection on asks for FR availability; the later-answer branch of
            // onGetFRAvailable handles the result.
            if (isChecked && (hasBodyDetection || hasMotionAlarm)) {
                showProgress();
                eventInfoRequester.requestFrAvailable();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An enabled apply button means unsaved changes, so leaving asks for confirmation, and a
        // confirmed save goes through onSaveConfirmed.
        if (applyButton.isEnabled()) {
            showSaveConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    private enum DisplayMode {
        HD_MD, HD, OFF
    }

    private PrivacyChecker.PrivacyCheckCallback privacyCheckCallback = new PrivacyChecker.PrivacyCheckCallback() {
        @Override
        public void onTimeout() {
            Logger.debug(logTag, "[mPrivacyCheckCallback] onTimeout");
            hideProgress();
            showRequestFailDialog();
        }

        @Override
        public void onCheckPrivacy(PrivacyChecker.PrivacyState state) {
            Logger.debug(logTag, "[mPrivacyCheckCallback] onCheckPrivacy state = " + state);

            // NORMAL continues to the zone step; the two privacy states ask the user to turn the
            // camera on, and their OK buttons call releasePrivacy, whose completion reaches
            // onReleasePrivacy.
            switch (state) {
                case NORMAL:
                    checkMotionZoneAccess();
                    break;

                case MANUAL_PRIVACY_STATE:
                    hideProgress();
                    showManualPrivacyOffAlert();
                    break;

                case CAMERA_OFF_PRIVACY_STATE:
                    hideProgress();
                    showCameraOffAlert();
                    break;
            }
        }

        @Override
        public void onCheckStart() {
            Logger.debug(logTag, "[onCheckStart]");
            // Progress shown here is hidden by the alert branches above or by
            // checkMotionZoneAccess.
            showProgress();
        }

        @Override
        public void onReleasePrivacy() {
            Logger.debug(logTag, "[mPrivacyCheckCallback] onReleasePrivacy");
            checkMotionZoneAccess();
        }
    };

    private CallbackListener mediaRequestCallback = new CallbackListener() {
        @Override
        public void onLiveModeChanged(boolean isLiveMode, boolean isFixedLiveMode) {

        }

        @Override
        public void onRequestStart() {

        }

        @Override
        public void onRequestEnd() {

        }

        @Override
        public void onUrlReceived(int seqId, String url) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onResult(MediaRequester.ResultType result) {
        }

        @Override
        public void onMoveHome(int step) {
            // Reached after moveToHome in checkMotionZoneAccess; a toast tells the user the camera
            // moved home, then the editor opens.
            hideProgress();
            Toaster.makeText(CameraEventSetupActivity.this, R.string.Motionzone_Pt_Go_Home, Toast.LENGTH_LONG).show();
            openMotionZoneActivity();
        }

        @Override
        public void onRelease() {
        }

        @Override
        public void onFail(MediaRequester.ErrorType errorType) {
            hideProgress();
            showRequestFailDialog();
        }

        @Override
        public void onError(ApiError error) {
            hideProgress();
            showRequestFailDialog();
        }
    };

    /**
     * AbnormalSoundDetection Seekbar onSeekBarChangeListener
     */
    private SeekBar.OnSeekBarChangeListener audioSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Press state is set while the user drags and cleared on release, each followed by a
            // redraw.
            soundChartView.setPress(true);
            soundChartView.invalidate();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            soundChartView.setPress(false);
            soundChartView.invalidate();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Progress is zero-based and shown one higher, matching showSensitivityLevel, while
            // the chart guideline follows the raw progress.
            sensitivityText.setText(progress + 1 + "");
            soundChartView.setGuidelineRatio(progress);
            soundChartView.invalidate();

            applyButton.setEnabled(collectChangedSettings().size() > 0);
        }
    };

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

}
