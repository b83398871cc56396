/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves; ad
 * services are not rebuilt. Every load serves this plain placeholder ad: a solid view with the word 广告.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class PlaceholderAd {
    static final int NO_AD = 20001;
    /** Code ids that answer "no ad" (set only by a test, through TTAdSdk.setNoAdForCodeId). */
    static final Set<String> NO_AD_CODE_IDS = ConcurrentHashMap.newKeySet();

    private PlaceholderAd() {
    }

    /** The ad: a click on it is an ad click, a click on its corner word closes or skips it. */
    static FrameLayout view(Context context, String cornerWord,
                            View.OnClickListener onClick, View.OnClickListener onCorner) {
        FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(0xFF3F51B5);
        ad.setMinimumHeight(dp(context, 60));
        ad.setOnClickListener(onClick);
        TextView word = new TextView(context);
        word.setText("广告");
        word.setTextSize(24);
        word.setTextColor(Color.WHITE);
        ad.addView(word, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView corner = new TextView(context);
        corner.setText(cornerWord);
        corner.setTextColor(Color.WHITE);
        corner.setPadding(dp(context, 12), dp(context, 8), dp(context, 12), dp(context, 8));
        corner.setOnClickListener(onCorner);
        ad.addView(corner, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return ad;
    }

    /** Shows the ad over the activity's content, as the network's own ad screen would. */
    static void overlay(Activity activity, View ad, int width, int height) {
        activity.addContentView(ad, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    /** A full-screen ad over the activity: a click on it is a click, its 关闭 word takes it off and closes it. */
    static void fullScreen(Activity activity, Runnable onClick, Runnable onClose) {
        View ad = view(activity, "关闭", v -> onClick.run(), v -> {
            remove((View) v.getParent());
            onClose.run();
        });
        overlay(activity, ad, -1, -1);
    }

    static void remove(View ad) {
        if (ad != null && ad.getParent() instanceof ViewGroup) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
    }

    /** Callbacks reach the app on its main thread. */
    static void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
