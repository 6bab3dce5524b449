/*
 * Binds its own connection to the music service, registers a progress listener on it and keeps the
 * title and play button in step through one shared refresh runnable. Service callbacks post
 * refresh to the UI thread; the button handlers run it directly after each command. onDestroy
 * clears the listener before unbinding.
 */
package com.example.threelibrary.Music;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daldanor.xiangzhenditu.R;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.service.BaseMusicService;
import com.example.threelibrary.util.TrStatic;

/**
 * The player screen the music notification opens: the current track's title with previous,
 * play/pause and next, through the bound music service. The service's progress listener keeps the
 * screen in step while it is open.
 */
public class Mp3Activity extends DActivity implements View.OnClickListener {
    private TextView title;
    private Button play;
    /**
     * What the play button currently shows, so onStatus only redraws when the playing state really
     * changes.
     */
    private boolean shownPlaying;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            XimaMp3 track = musicService == null ? null : musicService.getMp3Detail();
            title.setText(track == null ? getString(R.string.music_none) : track.getTitle());
            // track is non-null only when musicService was non-null, so this order keeps getStatus
            // off a null service.
            shownPlaying = track != null && musicService.getStatus();
            play.setText(shownPlaying ? R.string.music_pause : R.string.music_play);
        }
    };

    private final BaseMusicService.OnProgressListener progressListener = new BaseMusicService.OnProgressListener() {
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onDuration(long duration, long currentPosition) {
        }

        @Override
        public void onPlayNext() {
            runOnUiThread(refresh);
        }

        @Override
        public void onStatus(boolean isPlaying) {
            // Skips a redraw when the state matches the button, e.g. repeated playing reports
            // while already showing pause.
            if (isPlaying != shownPlaying) {
                runOnUiThread(refresh);
            }
        }

        @Override
        public void onStartCommand() {
        }

        @Override
        public void begin() {
            runOnUiThread(refresh);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder != null) {
                musicService = (BaseMusicService) TrStatic.baseMethod.getMusicService(binder);
                // The listener is set before the first refresh so no change between them is
                // missed.
                musicService.setOnProgressListener(progressListener);
                refresh.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_player);
        Minit(this);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> finish());
        title = findTextView(R.id.mp3_title);
        play = findViewById(R.id.mp3_play);
        play.setOnClickListener(this);
        findViewById(R.id.mp3_pre).setOnClickListener(this);
        findViewById(R.id.mp3_next).setOnClickListener(this);
        // Minit(this) was called without media binding, so this screen binds here with its own
        // connection.
        bindService(TrStatic.baseMethod.getMusicServiceIntent(this), connection, BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        // Without a service or a current track every button only shows the no-music toast.
        if (musicService == null || musicService.getMp3Detail() == null) {
            TrStatic.Dtoast(getString(R.string.music_none));
            return;
        }
        if (v.getId() == R.id.mp3_pre) {
            musicService.playPre();
        } else if (v.getId() == R.id.mp3_next) {
            musicService.playNext();
        } else if (musicService.getStatus()) {
            musicService.pause();
        } else {
            musicService.play();
        }
        // Redraws at once rather than waiting for a listener callback.
        refresh.run();
    }

    @Override
    protected void onDestroy() {
        if (musicService != null) {
            // Clears the listener so the service stops calling into this closing screen.
            musicService.setOnProgressListener(null);
        }
        unbindService(connection);
        super.onDestroy();
    }
}
