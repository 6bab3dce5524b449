package com.example.threelibrary.down;

/**
 * Downloaded audio (mp3, m4a, ...).
 */
public class Mp3DownActivity extends BaseDownActivity {
    public Mp3DownActivity() {
        super(true, "音频下载");
    }
}
