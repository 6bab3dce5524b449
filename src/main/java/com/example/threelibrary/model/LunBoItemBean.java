package com.example.threelibrary.model;

/**
 * A banner or category tile. contentType "video" carries an answer envelope with a RemenBean in
 * resultJson; "other" carries an envelope with a UmengMsg (activity class name and extras) in
 * bundleExtra.
 */
public class LunBoItemBean extends BaseBean {
    private String mId;
    private String title;
    private String coverImg;
    private String contentType;
    private String resultJson;
    private String bundleExtra;

    public String getmId() {
        return mId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getContentType() {
        return contentType;
    }

    public String getResultJson() {
        return resultJson;
    }

    public String getBundleExtra() {
        return bundleExtra;
    }
}
