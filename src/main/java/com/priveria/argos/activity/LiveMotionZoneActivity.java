package com.priveria.argos.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** The motion zone editor's screen, opened for the camera JID it is given; the editor is not part of this code. */
public class LiveMotionZoneActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is the JID extra as given; without one it is null.
        setTitle(getIntent().getStringExtra("JID"));
    }
}
