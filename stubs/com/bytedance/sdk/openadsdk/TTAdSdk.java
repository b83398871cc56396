/*
 * Stand-in for the Pangle ad SDK's TTAdSdk (com.bytedance.sdk.openadsdk, not served here; ad
 * services are not rebuilt): init records the app id, and every load serves a placeholder ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static volatile String appId;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (config.appId == null || config.appId.isEmpty()) {
            callback.fail(4000, "appId为空");
            return;
        }
        appId = config.appId;
        callback.success();
    }

    /** The app id of the last successful init. */
    public static String getAppId() {
        return appId;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    /** For tests: every later load for this code id answers "no ad" through the error callback. */
    public static void setNoAdForCodeId(String codeId) {
        PlaceholderAd.NO_AD_CODE_IDS.add(codeId);
    }
}
