/*
 * Stand-in for the Pangle ad SDK's TTNativeExpressAd (com.bytedance.sdk.openadsdk, not served
 * here): render() makes the placeholder view, which reports its show once it is on screen (a video
 * listener then hears a play of no length). A click on it is a click; its 关闭 word dismisses an
 * interstitial, or for other ads goes to the dislike callback.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    private final Context context;
    private final float width;
    private final float height;
    private View view;
    private boolean interstitial;
    private ExpressAdInteractionListener listener;
    private ExpressVideoAdListener videoListener;
    private TTAdDislike.DislikeInteractionCallback dislike;

    TTNativeExpressAd(Context context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height > 0 ? height : 60;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoListener = listener;
    }

    public void render() {
        if (view == null) {
            view = PlaceholderAd.view(context, "关闭", v -> {
                if (listener != null) {
                    listener.onAdClicked(view, 0);
                }
            }, v -> close());
            view.post(() -> {
                if (listener != null) {
                    listener.onAdShow(view, 0);
                }
                if (videoListener != null) {
                    videoListener.onVideoLoad();
                    videoListener.onVideoAdStartPlay();
                    videoListener.onVideoAdComplete();
                }
            });
        }
        // In this stub onRenderSuccess comes before render returns, whereas Pangle renders
        // asynchronously and reports the result later.
        if (listener != null) {
            listener.onRenderSuccess(view, width, height);
        }
    }

    public void showInteractionExpressAd(Activity activity) {
        interstitial = true;
        PlaceholderAd.overlay(activity, view,
                PlaceholderAd.dp(activity, width), PlaceholderAd.dp(activity, height));
    }

    private void close() {
        if (interstitial) {
            PlaceholderAd.remove(view);
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        } else if (dislike != null) {
            // No dislike dialog appears in this stub: the close word picks the first reason at
            // once, and the activity given to setDislikeCallback is ignored. Pangle instead shows
            // a dialog in that activity for the user to choose from.
            dislike.onShow();
            dislike.onSelected(0, "不感兴趣", false);
        }
    }

    public void destroy() {
        PlaceholderAd.remove(view);
        listener = null;
        videoListener = null;
        dislike = null;
    }
}
