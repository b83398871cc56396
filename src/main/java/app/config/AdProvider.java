/*
 * Declares the contract each ad SDK adapter fulfils: report its SDK version, initialize with an
 * app id and key, say whether initialization has happened, and load each ad format. Every ad
 * method returns void and takes a slot id plus a listener for its format, so results reach the
 * caller only through those callbacks. Splash also takes a parent ViewGroup, and the two feed
 * formats take a requested width and height.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.pelmebex.wakeupsdk.open.listener.OnBannerAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnFullScreenAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnInitListener;
import com.pelmebex.wakeupsdk.open.listener.OnInterstitialAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressDrawAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.open.listener.OnSplashAdListener;

//Provider基类
public abstract class AdProvider {

    //获取SDK版本
    public abstract String sdkVersion();

    /**
     * Takes the per-SDK app id and key; the outcome goes to initListener rather than being
     * returned.
     */
    public abstract void init(Context context, String appId, String appKey, OnInitListener initListener);

    public abstract boolean isInit();

    //原生自渲染Feed
    public abstract void nativeExpressAd(Activity activity, String slotId, int width, int height, OnNativeExpressAdListener nativeExpressAdListener);

    //原生自渲染Feed渲染
    public abstract void nativeExpressAdRender(Object ad);

    //原生视频Feed
    public abstract void nativeExpressDrawAd(Activity activity, String slotId, int width, int height, OnNativeExpressDrawAdListener nativeExpressDrawAdListener);

    //横幅广告
    public abstract void bannerAd(Activity activity, String slotId, OnBannerAdListener bannerAdListener);

    //开屏广告
    public abstract void splashAd(Activity activity, ViewGroup parent, String slotId, OnSplashAdListener splashAdListener);

    //插屏广告
    public abstract void interstitialAd(Activity activity, String slotId, OnInterstitialAdListener interstitialAdListener);

    //全屏视频
    public abstract void fullScreenVideo(Activity activity, String slotId, OnFullScreenAdListener fullScreenAdListener);

    //激励视频广告
    public abstract void rewardVideo(Activity activity, String slotId, OnRewardVideoListener rewardVideoListener);
}
