// Stand-in for the Baidu Cloud media player BDCloudMediaPlayer (player SDK not rebuilt): hands
// everything on to android.media.MediaPlayer. setInitPlayPosition seeks there once prepared,
// before onPrepared is called.
package com.baidu.cloud.media.player;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Wraps one android.media.MediaPlayer, passing each call straight through and re-wrapping its
 * callbacks so listeners receive this object; the stored start position is applied in the prepared
 * callback.
 */
public class BDCloudMediaPlayer implements IMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private long initPlayPosition;

    public BDCloudMediaPlayer(Context context) {
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void setInitPlayPosition(long position) {
        initPlayPosition = position;
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        // Cleared so that a reused player starts its next source from the beginning.
        initPlayPosition = 0;
        player.reset();
    }

    public void release() {
        player.release();
    }

    public void seekTo(long position) {
        player.seekTo((int) position);
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (initPlayPosition > 0) {
                    mp.seekTo((int) initPlayPosition);
                }
                listener.onPrepared(BDCloudMediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(BDCloudMediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(BDCloudMediaPlayer.this, what, extra);
            }
        });
    }
}
