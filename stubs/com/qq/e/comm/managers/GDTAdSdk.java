/*
 * Stand-in for the GDT ad SDK's GDTAdSdk (com.qq.e, not served here; ad services are not rebuilt):
 * init records the app id, and every load serves a placeholder ad.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    private static volatile String appId;

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    /** The app id of the last init. */
    public static String getAppId() {
        return appId;
    }
}
