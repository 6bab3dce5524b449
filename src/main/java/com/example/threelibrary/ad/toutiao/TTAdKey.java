package com.example.threelibrary.ad.toutiao;

/**
 * The Toutiao (Pangle) ad ids the app hands over (BaseApplication.ttAdKey).
 */
public class TTAdKey {
    private String toutiaoappId;
    private String toutiaoSplash;
    private String toutiaoBanner;
    private String toutiaoHaokanRecomment;
    private String toutiaoChapingFull;

    public String getToutiaoappId() {
        return toutiaoappId;
    }

    public void setToutiaoappId(String toutiaoappId) {
        this.toutiaoappId = toutiaoappId;
    }

    public String getToutiaoSplash() {
        return toutiaoSplash;
    }

    public void setToutiaoSplash(String toutiaoSplash) {
        this.toutiaoSplash = toutiaoSplash;
    }

    public String getToutiaoBanner() {
        return toutiaoBanner;
    }

    public void setToutiaoBanner(String toutiaoBanner) {
        this.toutiaoBanner = toutiaoBanner;
    }

    public String getToutiaoHaokanRecomment() {
        return toutiaoHaokanRecomment;
    }

    public void setToutiaoHaokanRecomment(String toutiaoHaokanRecomment) {
        this.toutiaoHaokanRecomment = toutiaoHaokanRecomment;
    }

    public String getToutiaoChapingFull() {
        return toutiaoChapingFull;
    }

    public void setToutiaoChapingFull(String toutiaoChapingFull) {
        this.toutiaoChapingFull = toutiaoChapingFull;
    }
}
