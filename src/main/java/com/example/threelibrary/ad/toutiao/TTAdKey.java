/*
 * Holds the Toutiao ad ids as strings set one at a time. Only the app id has a getter, and
 * TTAdManagerHolder.init reads it from the instance kept on BaseApplication.
 */
package com.example.threelibrary.ad.toutiao;

/**
 * The Toutiao (Pangle) ad ids the app hands over (BaseApplication.ttAdKey).
 */
public class TTAdKey {
    /**
     * Each id stays null until its setter is called; apart from the app id, nothing here reads
     * these values back.
     */
    private String toutiaoappId;
    private String toutiaoSplash;
    private String toutiaoBanner;
    private String toutiaoHaokanRecomment;
    private String toutiaoChapingFull;

    /**
     * TTAdManagerHolder.init logs this value, so it should be set before init runs; otherwise the
     * log shows null.
     */
    public String getToutiaoappId() {
        return toutiaoappId;
    }

    public void setToutiaoappId(String toutiaoappId) {
        this.toutiaoappId = toutiaoappId;
    }

    public void setToutiaoSplash(String toutiaoSplash) {
        this.toutiaoSplash = toutiaoSplash;
    }

    public void setToutiaoBanner(String toutiaoBanner) {
        this.toutiaoBanner = toutiaoBanner;
    }

    public void setToutiaoHaokanRecomment(String toutiaoHaokanRecomment) {
        this.toutiaoHaokanRecomment = toutiaoHaokanRecomment;
    }

    public void setToutiaoChapingFull(String toutiaoChapingFull) {
        this.toutiaoChapingFull = toutiaoChapingFull;
    }
}
