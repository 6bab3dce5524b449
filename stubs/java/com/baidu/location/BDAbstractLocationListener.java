// Stand-in for the Baidu Location SDK's BDAbstractLocationListener (device location SDK not rebuilt).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
