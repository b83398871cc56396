/*
 * Stand-in for the Amap location SDK's com.amap.api.location.AMapLocation (the served SDK needs its vendor's
 * positioning servers and gives no fix here): a fix from Android's LocationManager with the place names
 * that android.location.Geocoder gives for it, or a failure with its error code.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No permission to read the position. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** No position source is on. */
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;
    private static final int LOCATION_TYPE_GPS = 1;
    private static final int LOCATION_TYPE_CELL = 6;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String province = "";
    private String city = "";
    private String district = "";

    AMapLocation(Location fix, Address address) {
        super(fix);
        if (address != null) {
            province = nonNull(address.getAdminArea());
            city = nonNull(address.getLocality());
            district = nonNull(address.getSubLocality());
        }
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_CELL;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
