/*
 * Stand-in for the GDT ad SDK's RewardVideoAD (com.qq.e, not served here; ad services are not
 * rebuilt). The placeholder "video" has no length: it earns the reward and completes as soon as it
 * shows. A click on it is a click; its 关闭 word closes it.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;

import com.qq.e.comm.util.PlaceholderAd;

import java.util.HashMap;

public class RewardVideoAD {
    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        PlaceholderAd.onMain(() -> {
            if (PlaceholderAd.noAd(posId)) {
                listener.onError(PlaceholderAd.noAdError());
                return;
            }
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        PlaceholderAd.overlay(activity, -1, -1, listener::onADClick, listener::onADClose);
        listener.onADShow();
        listener.onADExpose();
        listener.onReward(new HashMap<>());
        listener.onVideoComplete();
    }
}
