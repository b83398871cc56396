/*
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves; ad services are not
 * rebuilt. Every load serves this plain placeholder ad: a solid view with the word 广告.
 */
package com.qq.e.comm.util;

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

public final class PlaceholderAd {
    private PlaceholderAd() {
    }

    public static boolean noAd(String posId) {
        return posId == null;
    }

    public static AdError noAdError() {
        return new AdError(5004, "没有广告");
    }

    /** The ad: a click on it is an ad click, a click on its corner word closes or skips it. */
    public static FrameLayout view(Context context, String cornerWord,
                                   View.OnClickListener onClick, View.OnClickListener onCorner) {
        FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(0xFF00796B);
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

    /**
     * Shows the ad over the activity's content, as the network's own ad screen would: a click on it
     * is a click, its 关闭 word takes it off the screen and closes it.
     */
    public static View overlay(Activity activity, int width, int height, Runnable onClick, Runnable onClose) {
        View ad = view(activity, "关闭", v -> onClick.run(), v -> {
            View shown = (View) v.getParent();
            if (shown.getParent() instanceof ViewGroup) {
                ((ViewGroup) shown.getParent()).removeView(shown);
            }
            onClose.run();
        });
        activity.addContentView(ad, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        return ad;
    }

    /** Callbacks reach the app on its main thread. */
    public static void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
