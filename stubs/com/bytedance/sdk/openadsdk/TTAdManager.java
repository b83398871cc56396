/*
 * Stand-in for the Pangle ad SDK's TTAdManager (com.bytedance.sdk.openadsdk, not served here).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
