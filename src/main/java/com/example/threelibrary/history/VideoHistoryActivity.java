package com.example.threelibrary.history;

import com.example.threelibrary.model.Tconstant;

/**
 * Viewing history: the rows of hType 1 (Tconstant.VIDEO_YOUKUWEB).
 */
public class VideoHistoryActivity extends BaseHistoryActivity {
    public VideoHistoryActivity() {
        super(Tconstant.VIDEO_YOUKUWEB, "视频历史");
    }
}
