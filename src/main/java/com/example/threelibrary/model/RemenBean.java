package com.example.threelibrary.model;

/**
 * A video item; TrIntent.toVideo plays its videoUrl under its title.
 */
public class RemenBean extends BaseBean {
    private String mId;
    private String title;
    private String coverImg;
    private String videoUrl;

    public String getmId() {
        return mId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
