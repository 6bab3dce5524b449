/*
 * Shows one video in a VideoView: onCreate sets the layout and title and starts playback at once,
 * and onPause pauses it.
 */
package com.example.threelibrary.video;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;

/**
 * Plays the extra "videoUrl" full width under the extra "title", with Android's media controls.
 */
public class BigVideoActivity extends DActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_video);
        titleBar = getIntent().getStringExtra("title");
        Minit(this);
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // The path comes from paramBundle, a DActivity field, read only after Minit(this) has run.
        videoView.setVideoPath(paramBundle.getString("videoUrl"));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No onResume restarts playback, so once paused the video stays paused until it is played
        // again.
        videoView.pause();
    }
}
