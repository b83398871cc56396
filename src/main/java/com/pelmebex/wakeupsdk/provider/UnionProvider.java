/*
 * Adapts the GDT ad SDK (com.qq.e packages) to this library's provider contract. dispatchInit
 * passes only the app id to GDTAdSdk.init and reports success at once. Each ad dispatch method
 * builds one SDK ad object with an anonymous listener and starts its load. That listener turns SDK
 * callbacks into calls on the caller's listener, tagged with this provider's type and usually the
 * caller's sdkId. Reward video and interstitial ads show themselves as soon as they load, and
 * banners hand their view to the caller before loading. Native express views come back unrendered,
 * and dispatchNativeExpressAdRender renders them; full-screen and draw requests fail at once with
 * code 2003.
 */
package com.pelmebex.wakeupsdk.provider;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.listener.OnBannerAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnFullScreenAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnInterstitialAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressDrawAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnProviderNoAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.open.listener.OnSplashAdListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UnionProvider extends BaseSdkProvider {
    /**
     * Banner of the latest dispatchBannerAd call, passed back to the caller on view creation,
     * show, click and close. It is nulled on close or no-fill, so any banner callback arriving
     * after that passes null to the caller.
     */
    private UnifiedBannerView mBannerView;
    /**
     * Reward ad of the latest request. The listener reads this field rather than a local in order
     * to call showAD on load, and the field is cleared on close or error; a new dispatch
     * overwrites it.
     */
    private RewardVideoAD mRewardVideoAD;
    /**
     * Interstitial of the latest request. onADReceive reads it to show the popup, and it is
     * cleared on no-fill or close but not on render failure.
     */
    private UnifiedInterstitialAD mInterstitialAD;

    @Override
    public SdkProviderType getSdkProviderType() {
        // Tags every forwarded event, and its getName() is the prefix of every formatted error
        // message.
        return SdkProviderType.UNION;
    }

    @Override
    public void dispatchInit(Context context, String appId, String appKey) {
        // appKey is accepted but never reaches the SDK. Success is reported through setInitResult
        // right after init returns, without any SDK confirmation.
        GDTAdSdk.init(context, appId);
        /*--消息分发--*/
        setInitResult(true, 0, null);
    }

    /**
     * Description: 激励视频广告
     *****************************************************************/
    @Override
    public void dispatchRewardVideo(Activity mActivity, int sdkId, String adPosId, OnProviderNoAdListener pOnProviderNoAdListener, OnRewardVideoListener pOnVideoListener) {
        // The object is stored in the field before loadAD runs, because onADLoad, onADClose and
        // onError all go through mRewardVideoAD.
        mRewardVideoAD = new RewardVideoAD(mActivity, adPosId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // Loading and showing are one step here. The caller is told onLoad and showAD
                // follows immediately, so there is no separate call to show a loaded reward video
                // later.
                if (pOnVideoListener != null)
                    pOnVideoListener.onLoad(getSdkProviderType());
                /*--展示广告--*/
                mRewardVideoAD.showAD();
            }

            // Caching is ignored, because display is triggered by onADLoad and not by the video
            // being cached.
            @Override
            public void onVideoCached() {
                /*--视频素材缓存成功--*/
            }

            @Override
            public void onADShow() {
                if (pOnVideoListener != null)
                    pOnVideoListener.onShow(getSdkProviderType(), sdkId);
            }

            @Override
            public void onADExpose() {

            }

            // The reward map from the SDK is dropped, so the caller only learns that a reward
            // happened, not its contents.
            @Override
            public void onReward(Map<String, Object> map) {
                if (pOnVideoListener != null)
                    pOnVideoListener.onReward(getSdkProviderType());
            }

            @Override
            public void onADClick() {
                if (pOnVideoListener != null)
                    pOnVideoListener.onClick(getSdkProviderType(), sdkId);
            }

            @Override
            public void onVideoComplete() {
                if (pOnVideoListener != null)
                    pOnVideoListener.onPlayFinished(getSdkProviderType(), sdkId);
            }

            @Override
            public void onADClose() {
                if (pOnVideoListener != null)
                    pOnVideoListener.onClose(getSdkProviderType());
                // Releasing the ad after close means a later dispatch starts from an empty field.
                mRewardVideoAD = null;
            }

            @Override
            public void onError(AdError adError) {
                // The SDK error is wrapped under code 2003. For example, SDK code 123 with message
                // "x" becomes "<name>错误(Code:123)=>x", using the default locale for number
                // formatting.
                if (pOnVideoListener != null)
                    pOnVideoListener.onError(getSdkProviderType(), new ErrorMessage(2003, String.format(Locale.getDefault(), "%1$s错误(Code:%2$d)=>%3$s", getSdkProviderType().getName(), adError.getErrorCode(), adError.getErrorMsg())));
                mRewardVideoAD = null;
                // Only the reward path also reports no-ad with sdkId, and it does so after the
                // error callback and after the field is cleared.
                if (pOnProviderNoAdListener != null)
                    pOnProviderNoAdListener.onNoAd(sdkId);
            }
        });
        /*--加载广告--*/
        mRewardVideoAD.loadAD();
    }

    /**
     * Description: 全屏视频广告
     *****************************************************************/
    @Override
    public void dispatchFullScreenVideo(Activity mActivity, int sdkId, String adPosId, OnFullScreenAdListener pOnFullScreenAdListener) {
        // No SDK call is made; the caller gets error 2003 synchronously within this call.
        if (pOnFullScreenAdListener != null)
            pOnFullScreenAdListener.onError(getSdkProviderType(), new ErrorMessage(2003, "供应商SDK未提供此类型广告"));
    }

    /**
     * Description: 横幅广告
     *****************************************************************/
    @Override
    public void dispatchBannerAd(Activity mActivity, int sdkId, String adPosId, OnBannerAdListener listener) {
        // The anonymous listener reads mBannerView when events fire, so it sees whatever the field
        // holds at that moment.
        mBannerView = new UnifiedBannerView(mActivity, adPosId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // The field is cleared before the error is reported, so no banner reference
                // outlives a failed load.
                mBannerView = null;
                if (listener != null)
                    listener.onError(getSdkProviderType(), new ErrorMessage(2003, String.format(Locale.getDefault(), "%1$s错误(Code:%2$d)=>%3$s", getSdkProviderType().getName(), adError.getErrorCode(), adError.getErrorMsg())));
            }

            @Override
            public void onADReceive() {
                if (listener != null)
                    listener.onLoad(getSdkProviderType());
            }

            @Override
            public void onADExposure() {
                // Exposure is what this library treats as shown, and the banner view goes along
                // with it.
                if (listener != null)
                    listener.onShow(getSdkProviderType(), sdkId, mBannerView);
            }

            @Override
            public void onADClosed() {
                // The caller receives the view before the field is nulled on the next line;
                // swapping the two would pass null to onClose.
                if (listener != null)
                    listener.onClose(getSdkProviderType(), mBannerView);
                mBannerView = null;
            }

            @Override
            public void onADClicked() {
                if (listener != null)
                    listener.onClick(getSdkProviderType(), sdkId, mBannerView);
            }

            @Override
            public void onADLeftApplication() {
                if (listener != null)
                    listener.onLeftApplication(getSdkProviderType(), sdkId);
            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        // The caller gets the view before loadAD, so it can attach the view to its layout before
        // any load or exposure event arrives.
        if (listener != null)
            listener.onViewCreated(getSdkProviderType(), mBannerView);
        /*--加载广告--*/
        mBannerView.loadAD();
    }

    /**
     * Description: 插屏广告
     *****************************************************************/
    @Override
    public void dispatchInterstitialAd(Activity pParentActivity, int sdkId, String adPosId, OnInterstitialAdListener listener) {
        // As with reward video, loading and display are chained, and the listener works through
        // the mInterstitialAD field.
        mInterstitialAD = new UnifiedInterstitialAD(pParentActivity, adPosId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                if (listener != null)
                    listener.onLoad(getSdkProviderType());
                // A received interstitial is shown immediately as a popup; onLoad is delivered
                // first, on the line above.
                mInterstitialAD.showAsPopupWindow();
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null)
                    listener.onError(getSdkProviderType(), new ErrorMessage(2003, String.format(Locale.getDefault(), "%1$s错误(Code:%2$d)=>%3$s", getSdkProviderType().getName(), adError.getErrorCode(), adError.getErrorMsg())));
                // Unlike the reward path, no no-ad listener is involved here, so the error
                // callback is the only failure signal.
                mInterstitialAD = null;
            }

            @Override
            public void onADOpened() {
                // Opening is reported as show, while the SDK's separate exposure event below is
                // ignored.
                if (listener != null)
                    listener.onShow(getSdkProviderType(), sdkId);
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                if (listener != null)
                    listener.onClick(getSdkProviderType(), sdkId);
            }

            @Override
            public void onADLeftApplication() {
                if (listener != null)
                    listener.onLeftApplication(getSdkProviderType(), sdkId);
            }

            @Override
            public void onADClosed() {
                if (listener != null)
                    listener.onClose(getSdkProviderType());
                mInterstitialAD = null;
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {
                // A render failure reports error 2003 with a fixed text instead of an SDK code,
                // and it leaves mInterstitialAD set.
                if (listener != null)
                    listener.onError(getSdkProviderType(), new ErrorMessage(2003, String.format(Locale.getDefault(), "%1$s错误=>onRenderFail()", getSdkProviderType().getName())));
            }

            @Override
            public void onVideoCached() {

            }
        });
        // The media listener is attached before loadAD on the line below. Of its events, only
        // video completion is forwarded, as onPlayFinished with sdkId.
        mInterstitialAD.setMediaListener(new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit() {

            }

            @Override
            public void onVideoLoading() {

            }

            @Override
            public void onVideoReady(long l) {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoComplete() {
                if (listener != null)
                    listener.onPlayFinished(getSdkProviderType(), sdkId);
            }

            @Override
            public void onVideoError(AdError adError) {

            }

            @Override
            public void onVideoPageOpen() {

            }

            @Override
            public void onVideoPageClose() {

            }
        });
        // Loading starts only after both listeners are in place, so no early callback can be
        // missed.
        mInterstitialAD.loadAD();
    }

    /**
     * Description: 开屏广告
     *****************************************************************/
    @Override
    public void dispatchSplashAd(Activity mActivity, ViewGroup viewGroup, int sdkId, String adPosId, OnSplashAdListener listener) {
        // The splash object is not kept in a field. fetchAndShowIn loads the ad and displays it
        // inside viewGroup, so the caller must supply a container that is already laid out.
        new SplashAD(mActivity, adPosId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Dismissal is reported as close; nothing else is torn down here.
                if (listener != null)
                    listener.onClose(getSdkProviderType());
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null)
                    listener.onError(getSdkProviderType(), new ErrorMessage(2003, String.format(Locale.getDefault(), "%1$s错误(Code:%2$d)=>%3$s", getSdkProviderType().getName(), adError.getErrorCode(), adError.getErrorMsg())));
            }

            @Override
            public void onADPresent() {
                if (listener != null)
                    listener.onShow(getSdkProviderType(), sdkId);
            }

            @Override
            public void onADClicked() {
                if (listener != null)
                    listener.onClick(getSdkProviderType(), sdkId);
            }

            // The long argument of onADLoaded is ignored, and only the load event reaches the
            // caller.
            @Override
            public void onADLoaded(long l) {
                if (listener != null)
                    listener.onLoad(getSdkProviderType());
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADTick(long l) {

            }
        }, 0).fetchAndShowIn(viewGroup);
    }

    /**
     * Description: 原生模板广告
     *****************************************************************/
    @Override
    public void dispatchNativeExpressAd(Activity mActivity, int sdkId, String adPosId, int adWidth, int adCount, OnNativeExpressAdListener listener) {
        // -2: 高度自适应
        new NativeExpressAD(mActivity, new ADSize(adWidth, -2), adPosId, new NativeExpressAD.NativeExpressADListener() {
            // The whole list goes to the caller unrendered. Each view must go through
            // dispatchNativeExpressAdRender before onRenderSuccess or onRenderFail arrives for it.
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (listener != null)
                    listener.onLoad(getSdkProviderType(), list);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                if (listener != null)
                    listener.onRenderFail(getSdkProviderType(), nativeExpressADView);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                if (listener != null)
                    listener.onRenderSuccess(getSdkProviderType(), nativeExpressADView);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // The per-view media listener is attached only at exposure, so video events before
                // the first exposure are not observed. A view exposed twice gets a fresh listener
                // each time.
                nativeExpressADView.setMediaListener(new NativeExpressMediaListener() {
                    @Override
                    public void onVideoInit(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoLoading(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoCached(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

                    }

                    @Override
                    public void onVideoStart(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoPause(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                        // Completion is reported with sdkId only; the caller is not told which
                        // view finished.
                        if (listener != null)
                            listener.onPlayFinished(getSdkProviderType(), sdkId);
                    }

                    @Override
                    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

                    }

                    @Override
                    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

                    }
                });
                // The show event is forwarded after the media listener is set, and it carries the
                // exposed view.
                if (listener != null)
                    listener.onShow(getSdkProviderType(), nativeExpressADView, sdkId);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                if (listener != null)
                    listener.onClick(getSdkProviderType(), nativeExpressADView, sdkId);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // On close, the view is detached from its parent here instead of being reported to
                // the caller. The caller gets no close event for native ads, and a view with no
                // ViewGroup parent is left alone.
                if (nativeExpressADView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) nativeExpressADView.getParent();
                    parent.removeView(nativeExpressADView);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                if (listener != null)
                    listener.onLeftApplication(getSdkProviderType(), sdkId);
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }

            // One error covers the whole batch requested by loadAD(adCount); no partial list is
            // delivered on failure.
            @Override
            public void onNoAD(AdError adError) {
                if (listener != null)
                    listener.onError(getSdkProviderType(), new ErrorMessage(2003, String.format(Locale.getDefault(), "%1$s错误(Code:%2$d)=>%3$s", getSdkProviderType().getName(), adError.getErrorCode(), adError.getErrorMsg())));
            }
        }).loadAD(adCount);
    }

    /**
     * Description: 原生模板Draw广告
     *****************************************************************/
    @Override
    public void dispatchNativeExpressDrawAd(Activity mActivity, int sdkId, String adPosId, int adWidth, int adCount, OnNativeExpressDrawAdListener pOnNativeExpressDrawAdListener) {
        // Draw ads are not supported by this provider, so error 2003 is returned without any SDK
        // call.
        if (pOnNativeExpressDrawAdListener != null)
            pOnNativeExpressDrawAdListener.onError(getSdkProviderType(), new ErrorMessage(2003, "供应商SDK未提供此类型广告"));
    }

    /**
     * Description: 广告渲染
     *****************************************************************/
    @Override
    public void dispatchNativeExpressAdRender(Object sdkAdData) {
        // Only SDK native views are rendered. Null or another provider's ad objects fall through
        // silently with no error.
        if (sdkAdData instanceof NativeExpressADView) {
            ((NativeExpressADView) sdkAdData).render();
        }
    }
}
