package com.example.threelibrary.model;

/**
 * The /appUpdate answer: whether a newer version exists, whether it is forced, its version code
 * (0 = not given), the download url and the dialog's title and content.
 */
public class UpdateBean extends BaseBean {
    private boolean canUpdate;
    private boolean force;
    private int version;
    private String appUrl;
    private String title;
    private String content;

    public boolean isCanUpdate() {
        return canUpdate;
    }

    public boolean isForce() {
        return force;
    }

    public int getVersion() {
        return version;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
