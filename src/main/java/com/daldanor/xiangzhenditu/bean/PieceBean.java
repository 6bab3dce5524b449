package com.daldanor.xiangzhenditu.bean;

/**
 * A collected piece (/collectList); id is what /newcollect takes as likeId.
 */
public class PieceBean {
    private int id;
    private String name;
    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
