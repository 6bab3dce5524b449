/*
 * Holds the Tencent ad ids as strings set one at a time. Only the app id has a getter, and
 * TXAdManagerHolder.init reads it from the instance kept on BaseApplication.
 */
package com.example.threelibrary.ad.tengxun;

/**
 * The Tencent ad ids the app hands over (BaseApplication.txAdKey).
 */
public class TXAdKey {
    /**
     * Each id stays null until its setter is called; apart from the app id, nothing here reads
     * these values back.
     */
    private String tengxunAdAPPID;
    private String tengxunSplashPosID;
    private String tengxunVideoPosID;
    private String tengxunVideoPosID_H;
    private String tengxunChapingFull;

    /**
     * TXAdManagerHolder.init logs this value, so it should be set before init runs; otherwise the
     * log shows null.
     */
    public String getTengxunAdAPPID() {
        return tengxunAdAPPID;
    }

    public void setTengxunAdAPPID(String tengxunAdAPPID) {
        this.tengxunAdAPPID = tengxunAdAPPID;
    }

    public void setTengxunSplashPosID(String tengxunSplashPosID) {
        this.tengxunSplashPosID = tengxunSplashPosID;
    }

    public void setTengxunVideoPosID(String tengxunVideoPosID) {
        this.tengxunVideoPosID = tengxunVideoPosID;
    }

    public void setTengxunVideoPosID_H(String tengxunVideoPosID_H) {
        this.tengxunVideoPosID_H = tengxunVideoPosID_H;
    }

    public void setTengxunChapingFull(String tengxunChapingFull) {
        this.tengxunChapingFull = tengxunChapingFull;
    }
}
