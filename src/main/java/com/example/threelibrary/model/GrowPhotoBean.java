package com.example.threelibrary.model;

/**
 * A picture waiting for upload: its local path, its date, the upload mode and the percent done.
 */
public class GrowPhotoBean extends BaseBean {
    private String photoPath;
    private String photoDate;
    private int uploadMode;
    private int percent;

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setPhotoDate(String photoDate) {
        this.photoDate = photoDate;
    }

    public void setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
