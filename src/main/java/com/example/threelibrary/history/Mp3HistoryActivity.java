package com.example.threelibrary.history;

import com.example.threelibrary.model.Tconstant;

/**
 * Listening history: the rows BaseMusicService writes (hType 4, Tconstant.FUN_MUSIC).
 */
public class Mp3HistoryActivity extends BaseHistoryActivity {
    public Mp3HistoryActivity() {
        super(Tconstant.FUN_MUSIC, "音频历史");
    }
}
