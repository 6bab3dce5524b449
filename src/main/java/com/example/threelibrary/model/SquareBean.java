/*
 * Holds one post as parsed from the server's JSON. Nearly every field is read-only after parsing;
 * only avatar and likes_total can be changed, so a screen can update those two in place. Fields
 * that the answer does not set keep Java defaults: null for objects and lists, 0 for numbers.
 */
package com.example.threelibrary.model;

import java.util.List;

/**
 * A post of the feed or a diary entry. createTime is epoch milliseconds; stype 1 video,
 * 3 image-text, 4 album-linked, 6 baby diary.
 */
public class SquareBean extends BaseBean {
    private int id;
    /**
     * A separate String id next to the int id; neither is derived from the other here.
     */
    private String mId;
    private String uid;
    private String nickname;
    private String avatar;
    private String summary;
    private String dateTime;
    private String address;
    private String addressCunId;
    /**
     * Public, unlike the other fields, so it can be written directly as well as read through
     * getCunMsg.
     */
    public String cunMsg;
    private String cunId;
    private String secondCategoryName;
    private String secondCategoryCoverImg;
    private List<String> sImages;
    private List<Photo> photos;
    private int stype;
    /**
     * A long because epoch milliseconds are in the trillions, far past the int maximum of
     * 2147483647.
     */
    private long createTime;
    private String cover;
    private String albumMsg;
    private String albumMId;
    private int albumFun;
    private String albumCunId;
    private int discuss_total;
    private int likes_total;
    private int islike;

    public int getId() {
        return id;
    }

    public String getmId() {
        return mId;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSummary() {
        return summary;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressCunId() {
        return addressCunId;
    }

    public String getCunMsg() {
        return cunMsg;
    }

    public String getCunId() {
        return cunId;
    }

    public String getSecondCategoryName() {
        return secondCategoryName;
    }

    public String getSecondCategoryCoverImg() {
        return secondCategoryCoverImg;
    }

    /**
     * The getter is named getSImages, with a capital S. The list is null unless parsing filled it.
     */
    public List<String> getSImages() {
        return sImages;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public int getStype() {
        return stype;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCover() {
        return cover;
    }

    public String getAlbumMsg() {
        return albumMsg;
    }

    public String getAlbumMId() {
        return albumMId;
    }

    public int getAlbumFun() {
        return albumFun;
    }

    public String getAlbumCunId() {
        return albumCunId;
    }

    public int getDiscuss_total() {
        return discuss_total;
    }

    public int getLikes_total() {
        return likes_total;
    }

    /**
     * Takes any value without a check. islike has no setter, so a local like change updates only
     * the count.
     */
    public void setLikes_total(int likes_total) {
        this.likes_total = likes_total;
    }

    public int getIslike() {
        return islike;
    }
}
