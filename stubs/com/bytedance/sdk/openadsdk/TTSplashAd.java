/*
 * Stand-in for the Pangle ad SDK's TTSplashAd (com.bytedance.sdk.openadsdk, not served here). The
 * splash view reports its show once it is on screen and its time over 5 s later; a click on it is
 * a click; its 跳过 word skips it.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    private final Context context;
    private View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (view == null) {
            Runnable timeOver = () -> {
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            };
            view = PlaceholderAd.view(context, "跳过", v -> {
                if (listener != null) {
                    listener.onAdClicked(view, 0);
                }
            }, v -> {
                view.removeCallbacks(timeOver);
                if (listener != null) {
                    listener.onAdSkip();
                }
            });
            // A view posts only once it is attached to a window, that is, once it is on screen.
            view.post(() -> {
                if (listener != null) {
                    listener.onAdShow(view, 0);
                }
            });
            view.postDelayed(timeOver, 5000);
        }
        return view;
    }
}
