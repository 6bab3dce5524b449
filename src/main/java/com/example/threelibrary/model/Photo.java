/*
 * Carries one photo record as mutable fields with accessors and extends BaseBean. Dates appear
 * both as strings (created_at, updated_at, createDay) and as a long (CreateTime). The boolean
 * flags stay false until their setters run. setImgUrl is the only setter here that returns the
 * object, so it alone can be chained.
 */
package com.example.threelibrary.model;

public class Photo extends BaseBean {
    /**
     * A primitive int, so an id that was never set reads as 0 rather than null.
     */
    private int photoId;
    private String cunId;
    private String imgUrl;
    private String created_at ;
    private String updated_at ;
    private String myImgUrl ;
    /**
     * Typed Object, so cunUrl and alt accept any value, and a reader must check or cast the type
     * before using it.
     */
    private Object cunUrl ;
    private Object alt ;
    private String createDay ;
    /**
     * The field name is capitalised. setCreateTime assigns it without this. because its parameter
     * createTime differs in case, so nothing is shadowed.
     */
    private long CreateTime ;
    private boolean canDel ;
    private String  mId ;
    private boolean   justPreview;
    private boolean  canCollect ;
    private String summary ;
    private boolean  disableDown ;
    private boolean  canUnCollect ;


    public boolean isCanUnCollect() {
        return canUnCollect;
    }

    public void setCanUnCollect(boolean canUnCollect) {
        this.canUnCollect = canUnCollect;
    }

    public boolean isDisableDown() {
        return disableDown;
    }

    public void setDisableDown(boolean disableDown) {
        this.disableDown = disableDown;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isCanCollect() {
        return canCollect;
    }

    public void setCanCollect(boolean canCollect) {
        this.canCollect = canCollect;
    }

    public boolean isJustPreview() {
        return justPreview;
    }

    public void setJustPreview(boolean justPreview) {
        this.justPreview = justPreview;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(long createTime) {
        CreateTime = createTime;
    }


    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getCunId() {
        return cunId;
    }

    public void setCunId(String cunId) {
        this.cunId = cunId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Returns this, so a caller can write new Photo().setImgUrl(url) and keep using the result.
     * Every other setter here returns void.
     */
    public Photo setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getMyImgUrl() {
        return myImgUrl;
    }

    public void setMyImgUrl(String myImgUrl) {
        this.myImgUrl = myImgUrl;
    }

    public Object getCunUrl() {
        return cunUrl;
    }

    public void setCunUrl(Object cunUrl) {
        this.cunUrl = cunUrl;
    }

    public Object getAlt() {
        return alt;
    }

    public void setAlt(Object alt) {
        this.alt = alt;
    }

    public String getCreateDay() {
        return createDay;
    }

    public void setCreateDay(String createDay) {
        this.createDay = createDay;
    }
}
