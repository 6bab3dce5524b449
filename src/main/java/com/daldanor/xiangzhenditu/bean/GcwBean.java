package com.daldanor.xiangzhenditu.bean;

/**
 * A work of an art form (/artList, /jiaoyiwuList).
 */
public class GcwBean {
    private String name;
    private String img;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
