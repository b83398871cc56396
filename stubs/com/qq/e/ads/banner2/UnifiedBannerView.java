/*
 * Stand-in for the GDT ad SDK's UnifiedBannerView (com.qq.e, not served here; ad services are not
 * rebuilt): loadAD puts the placeholder ad inside the banner, which reports its exposure once it
 * is on screen. A click on it is a click; its 关闭 word closes it.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.PlaceholderAd;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        PlaceholderAd.onMain(() -> {
            if (PlaceholderAd.noAd(posId)) {
                listener.onNoAD(PlaceholderAd.noAdError());
                return;
            }
            removeAllViews();
            View ad = PlaceholderAd.view(getContext(), "关闭", v -> listener.onADClicked(), v -> {
                removeAllViews();
                listener.onADClosed();
            });
            addView(ad, new LayoutParams(-1, -2));
            listener.onADReceive();
            // A view posts only once it is attached to a window, that is, once it is on screen.
            ad.post(listener::onADExposure);
        });
    }
}
