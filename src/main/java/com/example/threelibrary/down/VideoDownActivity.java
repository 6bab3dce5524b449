package com.example.threelibrary.down;

/**
 * Downloaded videos: every download that is not audio.
 */
public class VideoDownActivity extends BaseDownActivity {
    public VideoDownActivity() {
        super(false, "视频下载");
    }
}
