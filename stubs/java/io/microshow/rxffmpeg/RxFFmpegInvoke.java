// Stand-in for RxFFmpeg's RxFFmpegInvoke (unserved native FFmpeg wrapper not rebuilt): the app only
// switches its debug log on.
package io.microshow.rxffmpeg;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke instance = new RxFFmpegInvoke();
    private boolean debug;

    public static RxFFmpegInvoke getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
