// Stand-in for the Umeng push SDK's UTrack (push SDK not rebuilt): holds the alias callback type.
package com.umeng.message;

public class UTrack {
    private UTrack() {
    }

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
