/*
 * Opens a video screen for one event out of a list. onCreate hands the list and start index from
 * the intent extras to the shared PlaybackManager, then plays the current event's media URL in the
 * VideoView. A progress view stays visible until the player reports it is prepared. getEventInfo
 * and getDownloadUrl both follow whatever PlaybackManager reports as current. The dialog callbacks
 * are empty, so subclasses override only the ones they need.
 */
package com.priveria.argos.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.VideoView;

import com.priveria.argos.activity.dialog.AlertDialogFragment;
import com.priveria.argos.cloud.CloudEvent;
import com.priveria.argos.media.PlaybackManager;
import com.priveria.wisenetsmartcam.R;

import java.util.List;

/**
 * Plays the events it is opened with ("events", a list, from "index"); "continuousPlay" turns on
 * continuous play.
 */
public class BaseMediaPlayerActivity extends AppCompatActivity implements
        AlertDialogFragment.DialogResultListener,
        AlertDialogFragment.DialogButtonListener {
    protected VideoView videoView;
    protected boolean continuousPlayEnabled;
    private View progress;
    private String mediaUrl;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        videoView = findViewById(R.id.videoView);
        progress = findViewById(R.id.progress);

        Bundle extras = getIntent().getExtras();
        // A missing continuousPlay extra reads as false; this class only stores the flag for
        // subclasses.
        continuousPlayEnabled = extras.getBoolean("continuousPlay");
        // The sequence must be set before getEventInfo below, which reads the current event from
        // PlaybackManager.
        PlaybackManager.getInstance().setSequence((List<CloudEvent>) extras.getSerializable("events"), extras.getInt("index"));

        // Registered before playback starts, so the prepared callback, which comes later, hides
        // the progress that the end of onCreate shows.
        videoView.setOnPreparedListener(mediaPlayer -> hideProgress());
        setMediaUrl(getEventInfo().getMediaUrl());
        videoView.setVideoURI(Uri.parse(mediaUrl));
        videoView.start();
        showProgress();
    }

    protected CloudEvent getEventInfo() {
        return PlaybackManager.getInstance().getCurrentEvent();
    }

    protected String getDownloadUrl() {
        return getEventInfo().getDownloadUrl();
    }

    protected void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    protected void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onDialogResult(AlertDialogFragment dialogFragment) {
    }

    @Override
    public View onCreateDialogView(AlertDialogFragment fragment) {
        return null;
    }

    @Override
    public void onPositiveButtonClick(AlertDialogFragment fragment) {
    }

    @Override
    public void onNegativeButtonClick(AlertDialogFragment fragment) {
    }
}
