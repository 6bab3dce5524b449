/*
 * Describes one saved play-history entry for the xUtils database. Its setters fill the row before
 * saving, and BaseHistoryActivity filters rows by hType, sorts them by updated_at and shows only
 * the titles.
 */
package com.example.threelibrary.database.history;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Play history of a track or video (table "history"), one row per mId. historyTime is the play
 * position in milliseconds; updated_at epoch seconds.
 */
@Table(name = "history")
public class History {
    /**
     * The primary key, which the caller supplies rather than the database; two entries for the
     * same mId share one row.
     */
    @Column(name = "mId", isId = true, autoGen = false)
    private String mId;
    /**
     * Kept as a string even though it holds a millisecond position; this field is public and has
     * no getter.
     */
    @Column(name = "historyTime")
    public String historyTime;
    @Column(name = "uuid")
    private String uuid;
    @Column(name = "cateGory")
    private String cateGory;
    @Column(name = "title")
    private String title;
    @Column(name = "yuliu1")
    private String yuliu1;
    @Column(name = "yuliu2")
    private String yuliu2;
    @Column(name = "summary")
    private String summary;
    @Column(name = "coverImg")
    private String coverImg;
    @Column(name = "duration")
    private String duration;
    @Column(name = "url")
    private String url;
    @Column(name = "fromWhere")
    private String fromWhere;
    /**
     * Selects the history list a row belongs to: Mp3HistoryActivity reads hType 4 and
     * VideoHistoryActivity reads hType 1.
     */
    @Column(name = "hType")
    private int hType;
    /**
     * BaseHistoryActivity sorts on this column in descending order, so the rows with the larger
     * seconds value are listed first.
     */
    @Column(name = "updated_at")
    private long updated_at;
    @Column(name = "status")
    private int status;

    public History() {
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setHistoryTime(String historyTime) {
        this.historyTime = historyTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCateGory(String cateGory) {
        this.cateGory = cateGory;
    }

    /**
     * The only field the history lists show.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYuliu1(String yuliu1) {
        this.yuliu1 = yuliu1;
    }

    public void setYuliu2(String yuliu2) {
        this.yuliu2 = yuliu2;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public void sethType(int hType) {
        this.hType = hType;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
