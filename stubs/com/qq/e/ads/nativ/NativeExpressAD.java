/*
 * Stand-in for the GDT ad SDK's NativeExpressAD (com.qq.e, not served here; ad services are not
 * rebuilt): loadAD(count) serves that many placeholder ad views, unrendered.
 */
package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.PlaceholderAd;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Activity activity;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Activity activity, ADSize size, String posId, NativeExpressADListener listener) {
        this.activity = activity;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> views);

        void onNoAD(AdError error);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }

    /**
     * Only a null posId gives onNoAD here. The real SDK asks the ad network and can report no fill
     * for any id. A count below one still serves one view.
     */
    public void loadAD(int count) {
        PlaceholderAd.onMain(() -> {
            if (PlaceholderAd.noAd(posId)) {
                listener.onNoAD(PlaceholderAd.noAdError());
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                views.add(new NativeExpressADView(activity, size, listener));
            }
            listener.onADLoaded(views);
        });
    }
}
