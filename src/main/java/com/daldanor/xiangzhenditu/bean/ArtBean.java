package com.daldanor.xiangzhenditu.bean;

import java.io.Serializable;

/**
 * An art form of the /arts or /jiaoyiwu list; passed on as the extra "art".
 */
public class ArtBean implements Serializable {
    private int artId;
    private String name;
    private String img;

    public int getArtId() {
        return artId;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
