/*
 * Stand-in for the GDT ad SDK's NativeExpressADView (com.qq.e, not served here): render() puts the
 * placeholder ad inside, which reports its exposure once on screen. It is a picture, so the media
 * listener hears nothing. A click on it is a click; its 关闭 word closes it.
 */
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.PlaceholderAd;

public class NativeExpressADView extends FrameLayout {
    private final ADSize size;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Activity activity, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(activity);
        this.size = size;
        this.listener = listener;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void render() {
        if (getChildCount() == 0) {
            View ad = PlaceholderAd.view(getContext(), "关闭", v -> listener.onADClicked(this),
                    v -> listener.onADClosed(this));
            int width = size.width > 0 ? PlaceholderAd.dp(getContext(), size.width) : -1;
            int height = size.height > 0 ? PlaceholderAd.dp(getContext(), size.height) : -2;
            addView(ad, new LayoutParams(width, height));
            // A view posts only once it is attached to a window, that is, once it is on screen.
            ad.post(() -> listener.onADExposure(this));
        }
        listener.onRenderSuccess(this);
    }
}
