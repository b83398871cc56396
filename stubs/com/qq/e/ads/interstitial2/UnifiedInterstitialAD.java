/*
 * Stand-in for the GDT ad SDK's UnifiedInterstitialAD (com.qq.e, not served here; ad services are
 * not rebuilt). The placeholder ad is a picture, so the media listener hears nothing. A click on
 * it is a click; its 关闭 word closes it.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.util.PlaceholderAd;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void loadAD() {
        PlaceholderAd.onMain(() -> {
            if (PlaceholderAd.noAd(posId)) {
                listener.onNoAD(PlaceholderAd.noAdError());
                return;
            }
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    public void showAsPopupWindow() {
        int size = PlaceholderAd.dp(activity, 300);
        View ad = PlaceholderAd.overlay(activity, size, size, listener::onADClicked, listener::onADClosed);
        listener.onADOpened();
        // A view posts only once it is attached to a window, that is, once it is on screen.
        ad.post(listener::onADExposure);
    }
}
