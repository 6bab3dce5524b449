/*
 * Carries one letter record as a plain value object: each value sits in a private field with a
 * getter and setter that store or return it unchanged. Nothing here validates or converts input,
 * so every time stamp, flag and ordering value keeps whatever string form the caller supplied.
 * Only the two ids are typed as int. Anything BaseBean defines is inherited as well.
 */
package com.daldanor.xiangzhenditu.bean;

import com.example.threelibrary.model.BaseBean;

/**
 * 人物信件
 */

public class MailBean extends BaseBean {
    /**
     * Send, creation and open times are raw strings; nothing in this class parses or compares them
     * as dates.
     */
    private String send_time;
    private String email;
    private String image_url;
    private String create_time;
    private String open_time;
    private String imei;
    private String send_id;
    private String type;
    /**
     * heID is a primitive int, so a value that was never set reads back as 0 rather than null, and
     * callers cannot tell a missing value from a real zero.
     */
    private int heID;
    /**
     * myOrder and sort are strings, so ordering by them directly is lexical: "10" sorts before "9"
     * unless the caller parses them first.
     */
    private String myOrder;
    private String upload_url;
    /**
     * Like heID, id defaults to 0 when never set.
     */
    private int id;
    /**
     * is_send, is_hei, open and is_weixin are held as strings rather than booleans, so any check
     * against them has to compare text values.
     */
    private String is_send;
    private String content;
    private String is_hei;
    private String status;
    private String open;
    private String sort;
    private String send_email;
    private String language;
    private String is_weixin;
    /**
     * created_at and updated_at are stored separately from create_time; setting one never changes
     * the other.
     */
    private String created_at;
    private String updated_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHeID() {
        return heID;
    }

    public void setHeID(int heID) {
        this.heID = heID;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getIs_send() {
        return is_send;
    }

    public void setIs_send(String is_send) {
        this.is_send = is_send;
    }

    public String getSend_id() {
        return send_id;
    }

    public void setSend_id(String send_id) {
        this.send_id = send_id;
    }

    public String getIs_hei() {
        return is_hei;
    }

    public void setIs_hei(String is_hei) {
        this.is_hei = is_hei;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMyOrder() {
        return myOrder;
    }

    public void setMyOrder(String myOrder) {
        this.myOrder = myOrder;
    }

    public String getUpload_url() {
        return upload_url;
    }

    public void setUpload_url(String upload_url) {
        this.upload_url = upload_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSend_email() {
        return send_email;
    }

    public void setSend_email(String send_email) {
        this.send_email = send_email;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getIs_weixin() {
        return is_weixin;
    }

    public void setIs_weixin(String is_weixin) {
        this.is_weixin = is_weixin;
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
}
