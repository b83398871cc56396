package com.selrato.yichat.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shows a place on a map: in the Amap app when one is installed, else on Amap's web map in the
 * browser.
 */
public class MapUtils {

    public static void openGDMap(Context context, String latitude, String longitude, String address) {
        Uri app = Uri.parse("androidamap://viewMap?sourceApplication=" + context.getPackageName()
                + "&poiname=" + Uri.encode(address) + "&lat=" + latitude + "&lon=" + longitude + "&dev=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, app);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            // No map app: the web map marks the same point (position is longitude,latitude).
            intent.setData(Uri.parse("https://uri.amap.com/marker?position=" + longitude + "," + latitude
                    + "&name=" + Uri.encode(address)));
        }
        context.startActivity(intent);
    }
}
