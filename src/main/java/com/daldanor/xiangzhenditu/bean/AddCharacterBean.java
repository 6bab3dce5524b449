/*
 * Holds three strings (an uploaded image reference, a radius entry and an id) in public fields
 * that callers may touch directly or through the plain getter and setter pairs.
 */
package com.daldanor.xiangzhenditu.bean;

public class AddCharacterBean {
    public String upload_img;
    public String radius_edittext;
    public String onlyId; //id

    public String getUpload_img() {
        return upload_img;
    }

    public void setUpload_img(String upload_img) {
        this.upload_img = upload_img;
    }

    public String getRadius_edittext() {
        return radius_edittext;
    }

    public void setRadius_edittext(String radius_edittext) {
        this.radius_edittext = radius_edittext;
    }

    public String getOnlyId() {
        return onlyId;
    }

    public void setOnlyId(String onlyId) {
        this.onlyId = onlyId;
    }
}
