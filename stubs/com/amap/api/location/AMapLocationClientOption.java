/*
 * Stand-in for the Amap location SDK's com.amap.api.location.AMapLocationClientOption (the served SDK needs
 * its vendor's positioning servers and gives no fix here): how AMapLocationClient asks for fixes.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    private long interval = 2000;

    /** The one mode, high accuracy: the client always asks both the GPS and the network providers. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    /** The time between fixes, in milliseconds. */
    public AMapLocationClientOption setInterval(long millis) {
        interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
