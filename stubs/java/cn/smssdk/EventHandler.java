// Stand-in for the MobSDK SMSSDK's EventHandler (sign-in SDK not rebuilt).
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
