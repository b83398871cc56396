/*
 * Stand-in for the Pangle ad SDK's TTAdNative (com.bytedance.sdk.openadsdk, not served here; ad
 * services are not rebuilt): every load serves placeholder ads, unless a test has set its code id
 * to "no ad" (TTAdSdk.setNoAdForCodeId), which answers onError.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private static boolean noAd(AdSlot slot) {
        return slot.codeId == null || PlaceholderAd.NO_AD_CODE_IDS.contains(slot.codeId);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        // On the main thread this stub answers before the load call returns, unlike Pangle, which
        // answers only after its ad request comes back.
        PlaceholderAd.onMain(() -> {
            if (noAd(slot)) {
                listener.onError(PlaceholderAd.NO_AD, "没有广告");
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        PlaceholderAd.onMain(() -> {
            if (noAd(slot)) {
                listener.onError(PlaceholderAd.NO_AD, "没有广告");
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    /**
     * This stub never calls onTimeout, which Pangle calls when a splash load runs past its time
     * limit.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        PlaceholderAd.onMain(() -> {
            if (noAd(slot)) {
                listener.onError(PlaceholderAd.NO_AD, "没有广告");
                return;
            }
            listener.onSplashAdLoad(new TTSplashAd(context));
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        PlaceholderAd.onMain(() -> {
            if (noAd(slot)) {
                listener.onError(PlaceholderAd.NO_AD, "没有广告");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTNativeExpressAd(context, slot.expressWidth, slot.expressHeight));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }
}
