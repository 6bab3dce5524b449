package com.example.threelibrary.ad.baidu;

/**
 * The Baidu ad ids the app hands over (BaseApplication.bdAdKey).
 */
public class BDAdKey {
    private String baiduAppSid;
    private String baiduKaiping;

    public String getBaiduAppSid() {
        return baiduAppSid;
    }

    public void setBaiduAppSid(String baiduAppSid) {
        this.baiduAppSid = baiduAppSid;
    }

    public void setBaiduKaiping(String baiduKaiping) {
        this.baiduKaiping = baiduKaiping;
    }
}
