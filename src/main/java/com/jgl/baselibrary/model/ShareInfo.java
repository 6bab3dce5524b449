/*
 * Plain holder of what is shared: a title, a summary, the link the share points to and the address
 * of its picture, each read and set through its own getter and setter with no checks.
 */
package com.jgl.baselibrary.model;

/**
 * What is shared: title, summary, link and picture.
 */
public class ShareInfo {
    private String title;
    private String summary;
    /**
     * The shared page's link; imgUrl holds the picture's address.
     */
    private String shareUrl;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
