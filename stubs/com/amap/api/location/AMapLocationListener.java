/*
 * Stand-in for the Amap location SDK's com.amap.api.location.AMapLocationListener (the served SDK needs its
 * vendor's positioning servers and gives no fix here): hears each fix or failure of AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
