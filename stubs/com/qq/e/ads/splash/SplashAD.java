/*
 * Stand-in for the GDT ad SDK's SplashAD (com.qq.e, not served here; ad services are not rebuilt):
 * fetchAndShowIn puts the placeholder ad into the container; it is exposed once on screen and
 * dismissed 5 s later. A click on it is a click; its 跳过 word skips (dismisses) it.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.PlaceholderAd;

public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        PlaceholderAd.onMain(() -> {
            if (PlaceholderAd.noAd(posId)) {
                listener.onNoAD(PlaceholderAd.noAdError());
                return;
            }
            Runnable dismissed = listener::onADDismissed;
            View ad = PlaceholderAd.view(activity, "跳过", v -> listener.onADClicked(), v -> {
                ((View) v.getParent()).removeCallbacks(dismissed);
                listener.onADDismissed();
            });
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
            listener.onADPresent();
            // A view posts only once it is attached to a window, that is, once it is on screen.
            ad.post(listener::onADExposure);
            ad.postDelayed(dismissed, 5000);
        });
    }
}
