package com.example.threelibrary.model;

/**
 * A music track of an album list; the music service plays playUrl64 and keeps its play history by
 * mId.
 */
public class XimaMp3 extends BaseBean {
    private String mId;
    private String title;
    private String coverLarge;
    private String playUrl64;
    private int mp3Type;
    private String detailType;
    private int fun;
    private String fromWhere;

    public String getmId() {
        return mId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverLarge() {
        return coverLarge;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public int getMp3Type() {
        return mp3Type;
    }

    public String getDetailType() {
        return detailType;
    }

    public int getFun() {
        return fun;
    }

    public String getFromWhere() {
        return fromWhere;
    }
}
