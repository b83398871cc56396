/*
 * Base for ad suppliers: subclasses implement init plus one dispatch method per ad format, each
 * reporting through the listener it is given. initSdk starts the subclass init at once and returns
 * a Callable that blocks until setInitResult records an outcome, then yields the provider itself.
 * setInitResult may come from any thread, because the done flag, result and error message are
 * written together under the initWaiter lock. getInitResult and getInitErrorMessage return
 * whatever was last recorded.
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

import java.util.concurrent.Callable;

/**
 * 供应商基类
 */
public abstract class BaseSdkProvider {

    /**
     * 返回供应商类型
     */
    public abstract SdkProviderType getSdkProviderType();

    /**
     * 分发SDK初始化
     */
    public abstract void dispatchInit(Context context, String mAppID, String mAppKey);

    /**
     * 分发SplashAd
     */
    public abstract void dispatchSplashAd(Activity mActivity, ViewGroup mContainer, int sdkId, String mPosID, OnSplashAdListener mSplashAdListener);

    /**
     * 分发NativeExpressAd
     */
    public abstract void dispatchNativeExpressAd(Activity mActivity, int sdkId, String mPosID, int width, int count, OnNativeExpressAdListener mExpressAdListener);

    /**
     * 分发NativeExpressDrawAd
     */
    public abstract void dispatchNativeExpressDrawAd(Activity mActivity, int sdkId, String mPosID, int width, int count, OnNativeExpressDrawAdListener mExpressDrawAdListener);

    /**
     * 分发NativeExpressAdRender
     */
    public abstract void dispatchNativeExpressAdRender(Object ad);

    /**
     * 分发InterstitialAd
     */
    public abstract void dispatchInterstitialAd(Activity mActivity, int sdkId, String mPosID, OnInterstitialAdListener mInterstitialAdListener);

    /**
     * 分发FullScreenVideo
     */
    public abstract void dispatchFullScreenVideo(Activity mActivity, int sdkId, String mPosID, OnFullScreenAdListener mFullScreenAdListener);

    /**
     * 分发RewardVideo
     */
    public abstract void dispatchRewardVideo(Activity mActivity, int sdkId, String mPosID, OnProviderNoAdListener onNoAdListener, OnRewardVideoListener onRewardVideoListener);

    /**
     * 分发BannerAd
     */
    public abstract void dispatchBannerAd(Activity mActivity, int sdkId, String mPosID, OnBannerAdListener mBannerAdListener);

    /**
     * Init state, written only inside setInitResult while holding initWaiter.
     */
    private boolean initDone;// 标记SDK初始化完成
    /**
     * Stays false until setInitResult runs, so getInitResult also reports false while init is
     * still pending.
     */
    private boolean initResult;// SDK加载结果
    /**
     * Null until setInitResult runs; after that it is always a fresh ErrorMessage, even on
     * success, where MangoProvider passes code 0 and a null message.
     */
    private ErrorMessage initErrorMessage;// SDK加载错误消息
    /**
     * Serves as both lock and condition for the callable from initSdk; setInitResult notifies on
     * it.
     */
    private final Object initWaiter = new Object();// 等待SDK加载完成

    /**
     * 返回SDK加载结果
     */
    public final boolean getInitResult() {
        return initResult;
    }

    /**
     * 返回SDK加载错误消息
     */
    public final ErrorMessage getInitErrorMessage() {
        return initErrorMessage;
    }

    /**
     * 设置SDK加载结果
     */
    public final void setInitResult(boolean success, int errorCode, String message) {
        synchronized (initWaiter) {
            // A second call overwrites the earlier result and message; initDone simply stays true.
            initDone = true;
            initResult = success;
            initErrorMessage = new ErrorMessage(errorCode, message);
            // Called after all three fields are set and while still holding the lock, so a woken
            // waiter sees the complete outcome; notifyAll wakes every thread blocked in a call to
            // the callable.
            initWaiter.notifyAll();
        }
    }

    /**
     * 预加载SDK
     */
    public final Callable<BaseSdkProvider> initSdk(Context mContext, String mAppID, String mAppKey) {
        // Runs immediately on the caller's thread; only the waiting is deferred into the returned
        // callable.
        dispatchInit(mContext, mAppID, mAppKey);
        return () -> {
            synchronized (initWaiter) {
                // initDone is checked under the same lock it is set under, so a result set before
                // the callable runs (as when init finishes inside dispatchInit) is not missed and
                // no wait happens.
                if (!initDone) {
                    // wait releases initWaiter so setInitResult can acquire it. The call blocks
                    // with no timeout, and an interrupt surfaces as InterruptedException, which
                    // Callable.call is allowed to throw.
                    initWaiter.wait();
                }
                // Returning the provider lets a caller collecting several callables tell which one
                // finished and then read its getInitResult and getInitErrorMessage.
                return BaseSdkProvider.this;
            }
        };
    }

}
