/*
 * One flat holder for many kinds of server item, so each kind fills only its own fields and the
 * rest keep null or 0. Getters return values as stored. Only mId, name, lat, lng and categoryId
 * have setters, so these are the only fields a caller can fill on a bean it builds itself.
 */
package com.example.threelibrary.model;

/**
 * General item of the server's lists (regions, towns, kanxi shows, recent circles) and the
 * payload of location and day-tab events. Coordinates are Strings as the server sends them.
 */
public class SuperBean extends BaseBean {
    private String id;
    private String mId;
    private String name;
    private String coverImg;
    private String summary;
    /**
     * Coordinates stay Strings until a caller parses them, so a non-numeric value fails only where
     * it is parsed.
     */
    private String lat;
    private String lng;
    private String polyline;
    private String ciId;
    private String street_id;
    private String area;
    private String venue;
    private String timeStr;
    private String showstatus;
    private String price;
    private String pricehigh;
    private String url;
    /**
     * An int, so it is 0 when the answer does not set it.
     */
    private int count;
    private int categoryId;

    public String getId() {
        return id;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getSummary() {
        return summary;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * Boundary rings "lng,lat;lng,lat;..." separated by "|".
     */
    public String getPolyline() {
        // For example, "1,2;3,4|5,6" is two rings; the first ring has the points (1,2) and (3,4),
        // each given longitude first.
        return polyline;
    }

    public String getCiId() {
        return ciId;
    }

    public String getStreet_id() {
        return street_id;
    }

    public String getArea() {
        return area;
    }

    public String getVenue() {
        return venue;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public String getShowstatus() {
        return showstatus;
    }

    public String getPrice() {
        return price;
    }

    public String getPricehigh() {
        return pricehigh;
    }

    public String getUrl() {
        // QiniuManager takes an uploaded file's address from here.
        return url;
    }

    public int getCount() {
        return count;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
