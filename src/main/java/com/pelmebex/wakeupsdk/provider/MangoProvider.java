/*
 * Provider whose only working ad format is reward video. Init just prepares DeviceInfo and reports
 * success at once, so the callable from initSdk never waits for this provider. Reward video
 * fetches an ad list for the position id and hands it to RewardVideoLauncher. Splash, native
 * express, draw, interstitial, full-screen and banner requests each report error code 2003 to
 * their listener if one is given, and the render hook does nothing.
 */
package com.pelmebex.wakeupsdk.provider;

import app.ad.api.AdApi;
import app.ad.api.callback.ResultCallback;
import app.device.DeviceInfo;
import app.sdk.init.RewardVideoLauncher;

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

/**
 * 芒果供应商
 */
public class MangoProvider extends BaseSdkProvider {

    /**
     * 返回供应商类型
     */
    @Override
    public SdkProviderType getSdkProviderType() {
        return SdkProviderType.MANGO;
    }

    /**
     * 分发SDK初始化
     */
    @Override
    public void dispatchInit(Context context, String mAppID, String mAppKey) {
        // DeviceInfo is initialised from the given context; the app id and key are not used.
        DeviceInfo.getInstance().init(context);
        // Reported synchronously inside dispatchInit, before initSdk builds its callable, so
        // initDone is already true when that callable runs.
        setInitResult(true, 0, null);
    }

    /**
     * 分发SplashAd
     */
    @Override
    public void dispatchSplashAd(Activity mActivity, ViewGroup mContainer, int sdkId, String mPosID, OnSplashAdListener mSplashAdListener) {
        if (mSplashAdListener != null) {
            // The error is delivered synchronously on the caller's thread; with a null listener
            // the request is dropped without any signal.
            mSplashAdListener.onError(getSdkProviderType(), new ErrorMessage(2003, "\u4f9b\u5e94\u5546SDK\u672a\u63d0\u4f9b\u6b64\u7c7b\u578b\u5e7f\u544a"));
        }
    }

    /**
     * 分发NativeExpressAd
     */
    @Override
    public void dispatchNativeExpressAd(Activity mActivity, int sdkId, String mPosID, int width, int count, OnNativeExpressAdListener mExpressAdListener) {
        if (mExpressAdListener != null) {
            // Same code 2003 and message as the splash case; position id, width and count are
            // ignored and nothing is requested.
            mExpressAdListener.onError(getSdkProviderType(), new ErrorMessage(2003, "\u4f9b\u5e94\u5546SDK\u672a\u63d0\u4f9b\u6b64\u7c7b\u578b\u5e7f\u544a"));
        }
    }

    /**
     * 分发NativeExpressDrawAd
     */
    @Override
    public void dispatchNativeExpressDrawAd(Activity mActivity, int sdkId, String mPosID, int width, int count, OnNativeExpressDrawAdListener mExpressDrawAdListener) {
        if (mExpressDrawAdListener != null) {
            mExpressDrawAdListener.onError(getSdkProviderType(), new ErrorMessage(2003, "\u4f9b\u5e94\u5546SDK\u672a\u63d0\u4f9b\u6b64\u7c7b\u578b\u5e7f\u544a"));
        }
    }

    /**
     * 分发NativeExpressAdRender
     */
    @Override
    public void dispatchNativeExpressAdRender(Object ad) {

    }

    /**
     * 分发InterstitialAd
     */
    @Override
    public void dispatchInterstitialAd(Activity mActivity, int sdkId, String mPosID, OnInterstitialAdListener mInterstitialAdListener) {
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onError(getSdkProviderType(), new ErrorMessage(2003, "\u4f9b\u5e94\u5546SDK\u672a\u63d0\u4f9b\u6b64\u7c7b\u578b\u5e7f\u544a"));
        }
    }

    /**
     * 分发FullScreenVideo
     */
    @Override
    public void dispatchFullScreenVideo(Activity mActivity, int sdkId, String mPosID, OnFullScreenAdListener mFullScreenAdListener) {
        if (mFullScreenAdListener != null) {
            mFullScreenAdListener.onError(getSdkProviderType(), new ErrorMessage(2003, "\u4f9b\u5e94\u5546SDK\u672a\u63d0\u4f9b\u6b64\u7c7b\u578b\u5e7f\u544a"));
        }
    }

    /**
     * 分发激励视频广告
     */
    @Override
    public void dispatchRewardVideo(Activity mActivity, int sdkId, String mPosID, OnProviderNoAdListener onNoAdListener, OnRewardVideoListener onRewardVideoListener) {
        // Asynchronous: fetchAdList returns at once, and the outcome arrives through exactly one
        // of the ResultCallback methods, with mPosID choosing which ad list is fetched.
        AdApi.getInstance().fetchAdList(mPosID, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (onRewardVideoListener != null) {
                    // MangoProvider.this is needed because plain this here is the anonymous
                    // callback. onLoad fires before RewardVideoLauncher is constructed.
                    onRewardVideoListener.onLoad(MangoProvider.this.getSdkProviderType());
                }
                // The launcher instance is not kept; it receives the raw result string, both
                // listeners, and sdkId passed on unchanged.
                new RewardVideoLauncher(mActivity, sdkId, result, onNoAdListener, onRewardVideoListener);
            }

            @Override
            public void onFail(ErrorMessage error) {
                if (onRewardVideoListener != null) {
                    // The ErrorMessage from the callback is forwarded as is, and each listener is
                    // null-checked on its own, so either may be absent.
                    onRewardVideoListener.onError(MangoProvider.this.getSdkProviderType(), error);
                }
                if (onNoAdListener != null) {
                    // Reports which sdkId came back empty, separately from the error sent to the
                    // reward listener.
                    onNoAdListener.onNoAd(sdkId);
                }
            }
        });
    }

    /**
     * 分发BannerAd
     */
    @Override
    public void dispatchBannerAd(Activity mActivity, int sdkId, String mPosID, OnBannerAdListener mBannerAdListener) {
        if (mBannerAdListener != null) {
            // Banner takes the same unsupported branch, so among this class's dispatch methods
            // only dispatchRewardVideo calls AdApi.
            mBannerAdListener.onError(getSdkProviderType(), new ErrorMessage(2003, "\u4f9b\u5e94\u5546SDK\u672a\u63d0\u4f9b\u6b64\u7c7b\u578b\u5e7f\u544a"));
        }
    }

}
