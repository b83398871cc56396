/*
 * Connects the TTAdSdk library to the provider contract of BaseSdkProvider. dispatchInit starts
 * the SDK and reports the outcome through setInitResult. Each dispatch method builds an AdSlot
 * from posId, creates a TTAdNative for the activity, loads one ad format, and maps the SDK's load,
 * download, interaction and error callbacks onto the caller's listener, tagged with the PANGLE
 * type and, for most events, the sdkId. Rewarded, full-screen, interstitial and splash ads are
 * shown here once they load or render. The banner's rendered view is handed to the listener.
 * Native and draw ads go to the caller as a list and are rendered later through
 * dispatchNativeExpressAdRender.
 */
package com.pelmebex.wakeupsdk.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.listener.OnBannerAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnFullScreenAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnInterstitialAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressDrawAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnProviderNoAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.open.listener.OnSplashAdListener;

import java.util.List;
import java.util.Locale;

/**
 * The class has no fields of its own. Each dispatch call builds fresh SDK objects and anonymous
 * listeners that capture that call's final parameters, so two requests share nothing held in this
 * class, only what BaseSdkProvider may keep.
 */
public class PangleProvider extends BaseSdkProvider {

    /**
     * Listener callbacks below pass the value returned here as their first argument, and the error
     * texts use its getName() as their prefix. noAdListener.onNoAd is the one forwarded call that
     * carries only the sdkId.
     */
    @Override
    public SdkProviderType getSdkProviderType() {
        return SdkProviderType.PANGLE;
    }

    /**
     * The SDK is configured with appId alone, and the result is not returned from this method. It
     * arrives later in the InitCallback and is recorded through setInitResult, so a caller must
     * read the init state from the base class rather than assume success once this call returns.
     */
    @Override
    public void dispatchInit(Context context, String appId, String appKey) {
        // The config is built inline and passed together with the callback object. The numeric
        // options titleBarTheme and directDownloadNetworkType are handed to the SDK exactly as
        // written.
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(appId)//穿山甲媒体id
                        .useTextureView(true)//使用TextureView控件播放视频
                        .titleBarTheme(1)//Activity主题
                        .allowShowNotify(true) //允许sdk展示通知栏提示
                        .debug(false)//关闭调试模式
                        .directDownloadNetworkType(4)//允许直接下载的网络类型
                        .supportMultiProcess(false)//不支持多进程
                        .asyncInit(true)//开启异步sdk初始化
                        .build(),
                //初始化结果回调
                new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        // Success is stored with code 0 and a null message. Code 0 with a null
                        // message marks success, while the failure branch stores whatever code and
                        // text the SDK gave.
                        setInitResult(true, 0, null);

                    }

                    @Override
                    public void fail(int code, String msg) {
                        // The SDK's own error code and text go to the base class unchanged. No
                        // ErrorMessage is built here, unlike the load failures further down.
                        setInitResult(false, code, msg);
                    }
                });


    }

    /**
     * Loads one rewarded video for posId and shows it in mActivity as soon as it loads, so the
     * caller cannot delay the display. Unlike the other dispatch methods it takes two listeners. A
     * load failure goes to rewardListener.onError and also to noAdListener.onNoAd(sdkId), which
     * tells the caller this source had no ad for the request. Either listener may be null, since
     * every use is guarded.
     */
    @Override
    public void dispatchRewardVideo(
            final Activity mActivity,
            final int sdkId,
            String posId,
            final OnProviderNoAdListener noAdListener,
            final OnRewardVideoListener rewardListener) {
        // A new TTAdNative is created from the activity on each call. Every rewarded request sends
        // the same 500 by 500 dp express size, deep-link support and an empty user id. Only posId
        // varies.
        TTAdSdk.getAdManager()
                .createAdNative(mActivity)
                .loadRewardVideoAd(
                        new AdSlot.Builder()
                                .setCodeId(posId)// 广告位ID
                                .setSupportDeepLink(true)//是否支持deeplink
                                .setExpressViewAcceptedSize(500, 500)//期望模板广告view的size,单位dp
                                .setUserID("")//用户id
                                .setOrientation(1)//竖屏
                                .build(),
                        new TTAdNative.RewardVideoAdListener() {//广告请求监听
                            // Runs when the request fails before an ad is delivered. Nothing is
                            // shown in this case, because showRewardVideoAd is called only from
                            // onRewardVideoAdLoad.
                            @Override
                            public void onError(int code, String message) {
                                if (rewardListener != null) {
                                    // The text is built with the default locale, so %2$d may print
                                    // the code with that locale's digits. For code 20001 and
                                    // message "timeout" it reads as the provider name followed by
                                    // 错误(Code:20001)=>timeout. 2003 is the fixed code this class
                                    // puts in all its ErrorMessage objects, so the SDK's own code
                                    // survives only inside the text.
                                    rewardListener.onError(
                                            getSdkProviderType(),
                                            new ErrorMessage(
                                                    2003,
                                                    String.format(Locale.getDefault(),
                                                            "%1$s错误(Code:%2$d)=>%3$s",
                                                            getSdkProviderType().getName(),
                                                            code, message))
                                    );
                                }
                                // 没有广告，返回ID
                                if (noAdListener != null) {
                                    // Only this load-error path reaches noAdListener. A later
                                    // playback failure in onVideoError goes to rewardListener
                                    // alone, since by then an ad was delivered and onLoad had
                                    // already been sent.
                                    noAdListener.onNoAd(sdkId);
                                }

                            }

                            // The steps run in order: onLoad is reported, the download and
                            // interaction listeners are attached, and only then is
                            // showRewardVideoAd called. Attaching the listeners before showing is
                            // what lets the show, click, finish and reward events of this playback
                            // reach the caller.
                            @Override
                            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {//广告数据加载成功回调
                                if (rewardListener != null) {
                                    // onLoad carries only the provider type and no sdkId, unlike
                                    // the show, click, finish, download and install events that
                                    // follow.
                                    rewardListener.onLoad(getSdkProviderType());
                                }

                                //设置下载监听
                                ad.setDownloadListener(new TTAppDownloadListener() {
                                    // Progress, pause and failure of an app download started from
                                    // the ad are left empty, as is onIdle below. Only download
                                    // completion and installation are forwarded, each with sdkId
                                    // so the caller can match them to this request.
                                    @Override
                                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    }

                                    @Override
                                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                    }

                                    @Override
                                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                    }

                                    // 安装完成
                                    @Override
                                    public void onInstalled(String fileName, String appName) {
                                        if (rewardListener != null) {
                                            // Installation is reported separately from download
                                            // completion. A caller counting conversions gets two
                                            // events per installed app, first onDownloadFinished
                                            // and then onInstallFinished.
                                            rewardListener.onInstallFinished(getSdkProviderType(), sdkId);
                                        }
                                    }

                                    // 下载完成
                                    @Override
                                    public void onDownloadFinished(
                                            long totalBytes,
                                            String fileName,
                                            String appName) {

                                        if (rewardListener != null) {
                                            rewardListener.onDownloadFinished(getSdkProviderType(), sdkId);
                                        }

                                    }

                                    @Override
                                    public void onIdle() {
                                    }
                                });
                                //设置交互监听
                                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                                    // 展示视频
                                    @Override
                                    public void onAdShow() {
                                        // 开始播放
                                        if (rewardListener != null) {
                                            // onShow follows the SDK's show event, not the load. A
                                            // load whose video never appears produces onLoad
                                            // without onShow.
                                            rewardListener.onShow(getSdkProviderType(), sdkId);
                                        }
                                    }

                                    // 点击关闭按钮
                                    @Override
                                    public void onAdClose() {
                                        if (rewardListener != null) {
                                            // Closing carries only the provider type. A caller
                                            // that needs the sdkId at close time has to remember
                                            // it from onShow.
                                            rewardListener.onClose(getSdkProviderType());
                                        }
                                    }

                                    // 点击视频时
                                    @Override
                                    public void onAdVideoBarClick() {
                                        if (rewardListener != null) {
                                            // onAdVideoBarClick is the only SDK event mapped to
                                            // onClick for this format, and the click is reported
                                            // with sdkId.
                                            rewardListener.onClick(getSdkProviderType(), sdkId);
                                        }
                                    }


                                    // 视频播放完成
                                    @Override
                                    public void onVideoComplete() {
                                        if (rewardListener != null) {
                                            // onPlayFinished marks the video reaching its end. It
                                            // does not depend on the reward, which arrives
                                            // separately in onRewardVerify. A skipped video goes
                                            // to the empty onSkippedVideo and produces neither
                                            // event.
                                            rewardListener.onPlayFinished(getSdkProviderType(), sdkId);
                                        }
                                    }

                                    // 跳过视频
                                    @Override
                                    public void onSkippedVideo() {
                                    }

                                    // This SDK callback gives no code or message, so the error
                                    // text holds only the provider name and the fixed method name.
                                    // No onNoAd is sent from here.
                                    @Override
                                    public void onVideoError() {
                                        if (rewardListener != null) {
                                            rewardListener.onError(
                                                    getSdkProviderType(),
                                                    new ErrorMessage(
                                                            2003,
                                                            String.format(Locale.getDefault(),
                                                                    "%1$s错误=>onVideoError()",
                                                                    getSdkProviderType().getName())
                                                    )
                                            );
                                        }
                                    }

                                    // When rewardVerify is false, the call is dropped: the caller
                                    // receives neither onReward nor onError, even if errorCode and
                                    // errorMsg are set.
                                    @Override
                                    public void onRewardVerify(
                                            boolean rewardVerify,//是否有效
                                            int rewardAmount,//奖励的数量
                                            String rewardName,//奖励的名称
                                            int errorCode,//错误码
                                            String errorMsg//错误信息
                                    ) {
                                        if (rewardListener != null && rewardVerify) {
                                            // Only a verified reward reaches onReward, with the
                                            // provider type alone. The amount, name and error
                                            // fields are not forwarded.
                                            rewardListener.onReward(getSdkProviderType());
                                        }
                                    }
                                });

                                // Display starts inside the load callback, in the same activity
                                // that created the TTAdNative. If that activity is finishing by
                                // the time the ad loads, the show call still targets it.
                                ad.showRewardVideoAd(mActivity);
                            }

                            // Display is started from onRewardVideoAdLoad, not from caching, so
                            // both cache overloads stay empty and the caller gets no cache event.
                            @Override
                            public void onRewardVideoCached() {

                            }

                            @Override
                            public void onRewardVideoCached(TTRewardVideoAd ad) {//视频广告素材加载到内存回调

                            }
                        }
                );
    }

    /**
     * Loads one full-screen video for posId and shows it as soon as it loads, in the same steps as
     * dispatchRewardVideo but with a single listener. A load failure is reported only through
     * listener.onError, and there is no reward event.
     */
    @Override
    public void dispatchFullScreenVideo(final Activity mActivity,
                                        final int sdkId,
                                        String posId,
                                        final OnFullScreenAdListener listener) {
        // The slot settings match the rewarded request, except that no user id is set.
        TTAdSdk.getAdManager()
                .createAdNative(mActivity)
                .loadFullScreenVideoAd(
                        new AdSlot.Builder()
                                .setCodeId(posId)
                                .setSupportDeepLink(true)//支持deeplink跳转
                                .setExpressViewAcceptedSize(500, 500)//期望模板广告view的size,单位dp
                                .setOrientation(1)// 设置广告视频方向
                                .build(),
                        new TTAdNative.FullScreenVideoAdListener() {//广告请求监听

                            @Override
                            public void onError(int code, String message) {

                                // Without a no-ad listener, the caller learns of a failed load
                                // only from this onError, whose ErrorMessage code is 2003 like
                                // every other failure in this class.
                                if (listener != null) {
                                    listener.onError(
                                            getSdkProviderType(),
                                            new ErrorMessage(2003,
                                                    String.format(Locale.getDefault(),
                                                            "%1$s错误(Code:%2$d)=>%3$s",
                                                            getSdkProviderType().getName(),
                                                            code, message)
                                            )
                                    );
                                }
                            }

                            @Override
                            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {//广告数据加载成功回调
                                if (listener != null) {
                                    // onLoad is sent before the listeners are attached and before
                                    // display begins, so at this point the ad is loaded but not
                                    // yet on screen.
                                    listener.onLoad(getSdkProviderType());
                                }
                                //设置下载监听
                                ad.setDownloadListener(new TTAppDownloadListener() {
                                    // As with the rewarded video, the progress, pause, failure and
                                    // idle download events are ignored. Only completion and
                                    // installation reach the listener.
                                    @Override
                                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    }

                                    @Override
                                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                    }

                                    @Override
                                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                    }

                                    // 安装完成
                                    @Override
                                    public void onInstalled(String fileName, String appName) {
                                        if (listener != null) {
                                            listener.onInstallFinished(getSdkProviderType(), sdkId);
                                        }
                                    }

                                    // 下载完成
                                    @Override
                                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                        if (listener != null) {
                                            listener.onDownloadFinished(getSdkProviderType(), sdkId);
                                        }

                                    }

                                    @Override
                                    public void onIdle() {
                                    }
                                });
                                //设置交互监听
                                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                    // 1.广告展示
                                    @Override
                                    public void onAdShow() {
                                        // 开始播放
                                        if (listener != null) {
                                            // Show and click carry sdkId, while close carries only
                                            // the provider type, the same split as in the rewarded
                                            // flow.
                                            listener.onShow(getSdkProviderType(), sdkId);
                                        }
                                    }

                                    // 2.广告点击
                                    @Override
                                    public void onAdVideoBarClick() {
                                        if (listener != null) {
                                            listener.onClick(getSdkProviderType(), sdkId);
                                        }
                                    }

                                    // 3.广告关闭
                                    @Override
                                    public void onAdClose() {
                                        if (listener != null) {
                                            listener.onClose(getSdkProviderType());
                                        }
                                    }

                                    @Override
                                    public void onVideoComplete() {
                                        if (listener != null) {
                                            // Reached when the video plays to its end. A skip goes
                                            // to the empty onSkippedVideo and sends nothing, so a
                                            // caller can tell a full view from a skip only by
                                            // whether onPlayFinished came before onClose.
                                            listener.onPlayFinished(getSdkProviderType(), sdkId);
                                        }
                                    }

                                    @Override
                                    public void onSkippedVideo() {

                                    }


                                });
                                //在获取到广告后展示
                                ad.showFullScreenVideoAd(mActivity);
                            }

                            // Display is driven from onFullScreenVideoAdLoad, so neither cache
                            // overload does anything.
                            @Override
                            public void onFullScreenVideoCached() {
                            }

                            @Override
                            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {//视频广告素材加载到内存回调
                            }
                        }
                );

    }

    /**
     * Loads one banner as wide as the physical screen and renders it. The rendered view goes to
     * listener.onViewCreated for the caller to attach, since this method takes no container.
     */
    @Override
    public void dispatchBannerAd(final Activity mActivity,
                                 final int sdkId,
                                 String posId,
                                 final OnBannerAdListener listener) {
        // The activity's WindowManager supplies the default display whose real size is read below.
        WindowManager manager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // realSize starts at 0,0 until getRealSize fills it. When the slot is built, its x is
        // divided by the display density: a 1080 px wide screen at density 3.0 gives 360 dp,
        // passed with a height of 0.
        Point realSize = new Point();
        // getRealSize fills in the whole physical display in pixels, including areas used by
        // system bars. realSize.x over the density is therefore the full screen width in dp.
        manager.getDefaultDisplay().getRealSize(realSize);

        // setAdCount(1) matches the load handler, which uses only the first ad of the returned
        // list.
        TTAdSdk.getAdManager()
                .createAdNative(mActivity)
                .loadBannerExpressAd(
                        new AdSlot.Builder()
                                .setCodeId(posId)
                                .setSupportDeepLink(true)
                                .setAdCount(1)//请求广告数量
                                .setExpressViewAcceptedSize(realSize.x / mActivity.getResources().getDisplayMetrics().density, 0)//期望模板广告view的size,单位dp
                                .build(),
                        new TTAdNative.NativeExpressAdListener() {

                            @Override
                            public void onError(int code, String message) {
                                // A load failure is reported with the SDK's code and message in
                                // the text. No view is created and no render is attempted.
                                if (listener != null) {
                                    listener.onError(
                                            getSdkProviderType(),
                                            new ErrorMessage(2003,
                                                    String.format(Locale.getDefault(),
                                                            "%1$s错误(Code:%2$d)=>%3$s",
                                                            getSdkProviderType().getName(),
                                                            code, message)
                                            )
                                    );
                                }
                            }

                            // Reports onLoad, takes the first ad, wires the download, dislike and
                            // interaction callbacks, then calls render(). The caller gets the view
                            // only through onRenderSuccess, and a failure there arrives through
                            // the same onError used for load failures.
                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                if (listener != null) {
                                    listener.onLoad(getSdkProviderType());
                                }

                                // Relies on the list holding at least one ad. Any further entries
                                // would be left untouched, though the slot asks for one.
                                final TTNativeExpressAd item = ads.get(0);//获取广告条数组的一条
                                item.setDownloadListener(new TTAppDownloadListener() {
                                    @Override
                                    public void onIdle() {
                                    }

                                    @Override
                                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    }

                                    @Override
                                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                                    }

                                    @Override
                                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                    }

                                    @Override
                                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                        // Download completion and installation carry sdkId, and
                                        // the other download events stay empty.
                                        if (listener != null) {
                                            listener.onDownloadFinished(getSdkProviderType(), sdkId);
                                        }

                                    }

                                    @Override
                                    public void onInstalled(String fileName, String appName) {
                                        if (listener != null) {
                                            listener.onInstallFinished(getSdkProviderType(), sdkId);
                                        }

                                    }
                                });
                                // The dislike callback is bound to mActivity. Any option chosen in
                                // onSelected destroys the ad, and the listener receives no event
                                // for it, so a caller that attached the view is not told to detach
                                // it.
                                item.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
                                    @Override
                                    public void onShow() {

                                    }

                                    @Override
                                    public void onSelected(int position, String value, boolean enforce) {
                                        item.destroy();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });

                                // This listener keeps state between callbacks. mView is written in
                                // onRenderSuccess and read in onAdDismiss, so the dismiss event
                                // can hand back the same view the caller received in
                                // onViewCreated.
                                item.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

                                    // Stays null until a render succeeds, so a dismiss that
                                    // arrives first calls onClose with a null view.
                                    private View mView;

                                    @Override
                                    public void onAdDismiss() {
                                        if (listener != null) {
                                            listener.onClose(getSdkProviderType(), mView);
                                        }
                                    }

                                    @Override
                                    public void onAdClicked(View view, int type) {
                                        if (listener != null) {
                                            // Banner click and show pass the SDK's view along with
                                            // sdkId, unlike the full-screen formats, so the caller
                                            // can tell which attached view the event came from.
                                            listener.onClick(getSdkProviderType(), sdkId, view);
                                        }
                                    }

                                    @Override
                                    public void onAdShow(View view, int type) {
                                        if (listener != null) {
                                            listener.onShow(getSdkProviderType(), sdkId, view);
                                        }
                                    }

                                    @Override
                                    public void onRenderFail(View view, String msg, int code) {
                                        if (listener != null) {
                                            // A render failure goes through the same onError as a
                                            // load failure, with the SDK's code and message in the
                                            // text. onViewCreated is not called, and mView stays
                                            // null.
                                            listener.onError(
                                                    getSdkProviderType(),
                                                    new ErrorMessage(2003,
                                                            String.format(Locale.getDefault(),
                                                                    "%1$s错误(Code:%2$d)=>%3$s",
                                                                    getSdkProviderType().getName(),
                                                                    code, msg)
                                                    )
                                            );
                                        }
                                    }

                                    @Override
                                    public void onRenderSuccess(View view, float width, float height) {
                                        // The view is stored before the caller is notified, so a
                                        // dismiss triggered from inside the caller's onViewCreated
                                        // already finds it.
                                        mView = view;
                                        if (listener != null) {
                                            listener.onViewCreated(getSdkProviderType(), view);
                                        }
                                    }
                                });

                                // render() is called last, after the interaction listener is set,
                                // so neither onRenderSuccess nor onRenderFail can fire before a
                                // listener is there to forward it.
                                item.render();//调用render开始渲染广告
                            }
                        }
                );


    }

    /**
     * Loads one 300 by 300 dp interstitial and shows it over mActivity once it renders. The caller
     * never receives its view, and no dislike callback is set.
     */
    @Override
    public void dispatchInterstitialAd(final Activity mActivity,
                                       final int sdkId,
                                       String posId,
                                       final OnInterstitialAdListener listener) {
        TTAdSdk.getAdManager()
                .createAdNative(mActivity)
                .loadInteractionExpressAd(
                        new AdSlot.Builder()
                                .setCodeId(posId)
                                .setExpressViewAcceptedSize(300, 300)
                                .setSupportDeepLink(true)
                                .setOrientation(1)//期望视频的播放方向
                                .build(),
                        new TTAdNative.NativeExpressAdListener() {


                            @Override
                            public void onError(int code, String message) {

                                if (listener != null) {
                                    // The text is built in the same way as for the other formats:
                                    // provider name, SDK code and message, with 2003 as the
                                    // ErrorMessage code.
                                    listener.onError(
                                            getSdkProviderType(),
                                            new ErrorMessage(2003,
                                                    String.format(Locale.getDefault(),
                                                            "%1$s错误(Code:%2$d)=>%3$s",
                                                            getSdkProviderType().getName(),
                                                            code, message)
                                            )
                                    );
                                }

                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                                if (listener != null) {
                                    // onLoad means the ad data arrived, not that anything is
                                    // visible. The interstitial appears only after rendering
                                    // succeeds further down.
                                    listener.onLoad(getSdkProviderType());
                                }

                                // Assumes a non-empty list, and only the first ad is rendered and
                                // shown.
                                final TTNativeExpressAd item = ads.get(0);//获取广告条数组的一条
                                item.setDownloadListener(new TTAppDownloadListener() {
                                    @Override
                                    public void onIdle() {
                                    }

                                    @Override
                                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    }

                                    @Override
                                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                    }

                                    @Override
                                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                    }

                                    @Override
                                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                        if (listener != null) {
                                            listener.onDownloadFinished(getSdkProviderType(), sdkId);
                                        }
                                    }

                                    @Override
                                    public void onInstalled(String fileName, String appName) {
                                        if (listener != null) {
                                            listener.onInstallFinished(getSdkProviderType(), sdkId);
                                        }

                                    }
                                });

                                // The interaction events carry no view to the caller. Click and
                                // show include sdkId, and the dismiss is forwarded as onClose with
                                // the provider type only.
                                item.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

                                    @Override
                                    public void onAdClicked(View view, int type) {
                                        if (listener != null) {
                                            listener.onClick(getSdkProviderType(), sdkId);
                                        }

                                    }

                                    @Override
                                    public void onAdShow(View view, int type) {
                                        if (listener != null) {
                                            listener.onShow(getSdkProviderType(), sdkId);
                                        }

                                    }

                                    @Override
                                    public void onAdDismiss() {
                                        if (listener != null) {
                                            listener.onClose(getSdkProviderType());
                                        }

                                    }

                                    @Override
                                    public void onRenderFail(View view, String msg, int code) {
                                        if (listener != null) {
                                            listener.onError(
                                                    getSdkProviderType(),
                                                    new ErrorMessage(2003,
                                                            String.format(Locale.getDefault(),
                                                                    "%1$s错误(Code:%2$d)=>%3$s",
                                                                    getSdkProviderType().getName(),
                                                                    code, msg)
                                                    )
                                            );
                                        }
                                    }

                                    // Display waits for a successful render. If rendering fails,
                                    // onRenderFail sends onError and the interstitial never
                                    // appears, even though onLoad was already reported.
                                    @Override
                                    public void onRenderSuccess(View view, float width, float height) {
                                        // 渲染成功后展示插屏
                                        item.showInteractionExpressAd(mActivity);

                                    }

                                });

                                // Rendering starts only after the interaction listener is in
                                // place, because that listener's onRenderSuccess is what shows the
                                // ad.
                                item.render();//调用render开始渲染广告

                            }
                        }
                );
    }


    /**
     * Loads a splash ad and puts its view into the caller's container, replacing whatever the
     * container held. A load error, a timeout and a null ad each end in onError. A skip and the
     * end of the display time each end in onClose.
     */
    @Override
    public void dispatchSplashAd(final Activity mActivity,
                                 final ViewGroup container,
                                 final int sdkId,
                                 String posId,
                                 final OnSplashAdListener listener) {
        WindowManager manager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Point realSize = new Point();
        // The real size is kept in pixels here. Unlike the banner there is no division by density:
        // a 1080 by 2340 px screen is passed as 1080 and 2340.
        manager.getDefaultDisplay().getRealSize(realSize);

        // The slot has deep links enabled but no ad count or express size. Only the image size
        // from the screen is given.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(realSize.x, realSize.y)
                .build();


        //加载开屏广告
        TTAdSdk.getAdManager()
                .createAdNative(mActivity)
                .loadSplashAd(
                        adSlot,
                        new TTAdNative.SplashAdListener() {

                            @Override
                            public void onError(int code, String message) {

                                if (listener != null) {
                                    // A load error leaves the container unchanged, because views
                                    // are swapped only in onSplashAdLoad.
                                    listener.onError(
                                            getSdkProviderType(),
                                            new ErrorMessage(2003,
                                                    String.format(Locale.getDefault(),
                                                            "%1$s错误(Code:%2$d)=>%3$s",
                                                            getSdkProviderType().getName(),
                                                            code, message)
                                            )
                                    );
                                }

                            }

                            // A timeout gets its own fixed text with no code. It shares onError
                            // with the other failures, so a caller separates the two only by the
                            // message text.
                            @Override
                            public void onTimeout() {
                                if (listener != null) {
                                    listener.onError(
                                            getSdkProviderType(),
                                            new ErrorMessage(2003,
                                                    String.format(Locale.getDefault(),
                                                            "%1$s错误=>onTimeout",
                                                            getSdkProviderType().getName())
                                            )
                                    );
                                }
                            }

                            @Override
                            public void onSplashAdLoad(TTSplashAd ad) {
                                // A successful callback can still carry a null ad. That case
                                // becomes onError, and the method returns before onLoad is sent or
                                // the container is touched.
                                if (ad == null) {
                                    if (listener != null) {
                                        listener.onError(
                                                getSdkProviderType(),
                                                new ErrorMessage(2003,
                                                        String.format(Locale.getDefault(),
                                                                "%1$s错误=>请求成功，但是返回的广告为null",
                                                                getSdkProviderType().getName())
                                                )
                                        );
                                    }
                                    return;
                                }
                                //获取SplashView并添加到ViewGroup中
                                if (listener != null) {
                                    listener.onLoad(getSdkProviderType());
                                }
                                // Clearing first leaves exactly one child, the splash view, even
                                // if the container already held a placeholder or an earlier
                                // splash.
                                container.removeAllViews();
                                // The splash view is attached before the download and interaction
                                // listeners are set below.
                                container.addView(ad.getSplashView());
                                //设置下载监听
                                ad.setDownloadListener(new TTAppDownloadListener() {
                                    @Override
                                    public void onIdle() {

                                    }

                                    @Override
                                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                                    }

                                    @Override
                                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                                    }

                                    @Override
                                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                    }

                                    @Override
                                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                        // Download completion and installation carry sdkId, and
                                        // the other download states are ignored.
                                        if (listener != null) {
                                            listener.onDownloadFinished(getSdkProviderType(), sdkId);
                                        }
                                    }

                                    @Override
                                    public void onInstalled(String fileName, String appName) {
                                        if (listener != null) {
                                            listener.onInstallFinished(getSdkProviderType(), sdkId);
                                        }
                                    }
                                });

                                //设置SplashView的交互监听器
                                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                                    @Override
                                    public void onAdClicked(View view, int type) {
                                        if (listener != null) {
                                            // Click and show carry sdkId but no view, even though
                                            // the SDK passes one.
                                            listener.onClick(getSdkProviderType(), sdkId);
                                        }
                                    }

                                    @Override
                                    public void onAdShow(View view, int type) {
                                        if (listener != null) {
                                            listener.onShow(getSdkProviderType(), sdkId);
                                        }

                                    }

                                    @Override
                                    public void onAdSkip() {
                                        if (listener != null) {
                                            // A skip and the timer running out both report onClose
                                            // in the same way, so the caller cannot tell them
                                            // apart. Neither call removes the splash view from the
                                            // container.
                                            listener.onClose(getSdkProviderType());
                                        }

                                    }

                                    @Override
                                    public void onAdTimeOver() {
                                        if (listener != null) {
                                            listener.onClose(getSdkProviderType());
                                        }
                                    }

                                });
                            }
                        }
                );
    }

    /**
     * Requests count template ads at the given width in dp and hands the whole list to
     * listener.onLoad without rendering. The caller renders each item later through
     * dispatchNativeExpressAdRender. Events from all items reach the same listener with the same
     * sdkId, so the view argument is what tells the items apart.
     */
    @Override
    public void dispatchNativeExpressAd(final Activity mActivity,
                                        final int sdkId,
                                        String posId,
                                        final int width,
                                        final int count,
                                        final OnNativeExpressAdListener listener) {

        TTAdSdk.getAdManager()
                .createAdNative(mActivity)
                .loadNativeExpressAd(
                        new AdSlot.Builder()
                                .setCodeId(posId)
                                .setSupportDeepLink(true)
                                .setAdCount(count)//请求广告数量
                                .setExpressViewAcceptedSize(width, 0)
                                .build(),

                        new TTAdNative.NativeExpressAdListener() {

                            @Override
                            public void onError(int code, String message) {
                                if (listener != null) {
                                    // A load failure produces one onError with the SDK's code and
                                    // message in the text. No list is delivered.
                                    listener.onError(
                                            getSdkProviderType(),
                                            new ErrorMessage(
                                                    2003,
                                                    String.format(Locale.getDefault(),
                                                            "%1$s错误(Code:%2$d)=>%3$s",
                                                            getSdkProviderType().getName(),
                                                            code, message)
                                            )
                                    );
                                }
                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                                if (listener != null) {
                                    // The caller receives the ad objects here and decides when to
                                    // render them, since this method never calls render() for this
                                    // format. The per-item listeners are attached in the loop
                                    // right after this call.
                                    listener.onLoad(getSdkProviderType(), ads);
                                }

                                // Each item gets its own download, dislike and interaction
                                // listeners that capture that item, so a dislike destroys only the
                                // ad it was chosen on. An empty list sends onLoad and then does
                                // nothing.
                                for (final TTNativeExpressAd item : ads) {
                                    item.setDownloadListener(new TTAppDownloadListener() {

                                        @Override
                                        public void onIdle() {
                                        }

                                        @Override
                                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                        }


                                        @Override
                                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                                        }

                                        @Override
                                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                        }

                                        @Override
                                        public void onInstalled(String fileName, String appName) {
                                            if (listener != null) {
                                                listener.onInstallFinished(getSdkProviderType(), sdkId);
                                            }
                                        }

                                        @Override
                                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                            if (listener != null) {
                                                listener.onDownloadFinished(getSdkProviderType(), sdkId);
                                            }
                                        }
                                    });

                                    item.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
                                        @Override
                                        public void onShow() {
                                        }

                                        @Override
                                        public void onSelected(int position, String value, boolean enforce) {

                                            // Destroys only this item. The listener is not told,
                                            // so any view the caller placed for it stays where it
                                            // is.
                                            item.destroy();
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });

                                    item.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                                        @Override
                                        public void onAdClicked(View view, int type) {
                                            if (listener != null) {
                                                // The view is passed before sdkId here, the reverse
                                                // of the banner listener's argument order.
                                                listener.onClick(getSdkProviderType(), view, sdkId);
                                            }
                                        }

                                        @Override
                                        public void onAdShow(View view, int type) {
                                            if (listener != null) {
                                                listener.onShow(getSdkProviderType(), view, sdkId);
                                            }

                                        }

                                        @Override
                                        public void onRenderFail(View view, String msg, int code) {
                                            if (listener != null) {
                                                // The outcome goes to the dedicated onRenderFail
                                                // rather than onError, and the SDK's code and
                                                // message are dropped. The view identifies which
                                                // item failed when several were loaded.
                                                listener.onRenderFail(getSdkProviderType(), view);
                                            }
                                        }

                                        @Override
                                        public void onRenderSuccess(View view, float width, float height) {
                                            if (listener != null) {
                                                // Success is signalled with the rendered view, but
                                                // the width and height from the SDK are not
                                                // forwarded.
                                                listener.onRenderSuccess(getSdkProviderType(), view);
                                            }
                                        }

                                    });
                                }
                            }
                        }
                );
    }

    /**
     * Works like dispatchNativeExpressAd for the draw feed format. It loads count ads at the given
     * width and leaves rendering to the caller. In addition, each item gets a video listener whose
     * completion is forwarded as onPlayFinished with sdkId.
     */
    @Override
    public void dispatchNativeExpressDrawAd(final Activity mActivity,
                                            final int sdkId,
                                            String posId,
                                            final int width,
                                            final int count,
                                            final OnNativeExpressDrawAdListener listener) {

        TTAdSdk.getAdManager()
                .createAdNative(mActivity)
                .loadExpressDrawFeedAd(new AdSlot.Builder()
                                .setCodeId(posId)
                                .setSupportDeepLink(true)
                                .setAdCount(count)//请求广告数量
                                .setExpressViewAcceptedSize(width, 0)
                                .build(),

                        new TTAdNative.NativeExpressAdListener() {

                            @Override
                            public void onError(int code, String message) {
                                if (listener != null) {
                                    // The failure text follows the same format as the other
                                    // formats, with 2003 as the ErrorMessage code.
                                    listener.onError(
                                            getSdkProviderType(),
                                            new ErrorMessage(
                                                    2003,
                                                    String.format(Locale.getDefault(),
                                                            "%1$s错误(Code:%2$d)=>%3$s",
                                                            getSdkProviderType().getName(),
                                                            code, message)
                                            )
                                    );
                                }
                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                if (listener != null) {
                                    // As with the native format, the whole list is handed over
                                    // unrendered, and dispatchNativeExpressAdRender is the way to
                                    // render each item.
                                    listener.onLoad(getSdkProviderType(), ads);
                                }

                                for (final TTNativeExpressAd item : ads) {
                                    //设置沉浸式视频广告的DownLoad监听
                                    item.setDownloadListener(new TTAppDownloadListener() {
                                        @Override
                                        public void onIdle() {
                                        }

                                        @Override
                                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                        }

                                        @Override
                                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                        }

                                        @Override
                                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                        }

                                        @Override
                                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                            if (listener != null) {
                                                listener.onDownloadFinished(getSdkProviderType(), sdkId);
                                            }
                                        }

                                        @Override
                                        public void onInstalled(String fileName, String appName) {
                                            if (listener != null) {
                                                listener.onInstallFinished(getSdkProviderType(), sdkId);
                                            }
                                        }
                                    });

                                    item.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
                                        @Override
                                        public void onShow() {
                                        }

                                        @Override
                                        public void onSelected(int position, String value, boolean enforce) {

                                            // Destroys only the item the dislike was chosen on,
                                            // with no event sent to the listener.
                                            item.destroy();
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });


                                    // Of the video events only completion is forwarded. Load,
                                    // error, start, pause, resume, progress and retry stay empty,
                                    // so a video error reaches the caller through no callback.
                                    item.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                                        @Override
                                        public void onVideoLoad() {
                                        }

                                        @Override
                                        public void onVideoError(int errorCode, int extraCode) {
                                        }

                                        @Override
                                        public void onVideoAdStartPlay() {
                                        }

                                        @Override
                                        public void onVideoAdPaused() {
                                        }

                                        @Override
                                        public void onVideoAdContinuePlay() {
                                        }

                                        @Override
                                        public void onProgressUpdate(long current, long duration) {
                                        }

                                        @Override
                                        public void onVideoAdComplete() {
                                            if (listener != null) {
                                                listener.onPlayFinished(getSdkProviderType(), sdkId);
                                            }
                                        }

                                        @Override
                                        public void onClickRetry() {
                                        }
                                    });
                                    item.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                                        @Override
                                        public void onAdClicked(View view, int type) {
                                            if (listener != null) {
                                                // Click and show pass the view before sdkId,
                                                // matching the native listener, so one caller-side
                                                // handler can serve both formats.
                                                listener.onClick(getSdkProviderType(), view, sdkId);
                                            }
                                        }

                                        @Override
                                        public void onAdShow(View view, int type) {
                                            if (listener != null) {
                                                listener.onShow(getSdkProviderType(), view, sdkId);
                                            }

                                        }

                                        @Override
                                        public void onRenderFail(View view, String msg, int code) {
                                            if (listener != null) {
                                                // The render failure drops the SDK's code and
                                                // message, and the caller receives only the view.
                                                listener.onRenderFail(getSdkProviderType(), view);
                                            }
                                        }

                                        @Override
                                        public void onRenderSuccess(View view, float width, float height) {
                                            if (listener != null) {
                                                listener.onRenderSuccess(getSdkProviderType(), view);
                                            }
                                        }
                                    });

                                }
                            }
                        }
                );
    }

    /**
     * Renders an ad object the caller received from onLoad of the native or draw formats. Anything
     * that is not a TTNativeExpressAd, including null, is ignored without an error, because
     * instanceof is false for null. The result comes back through the interaction listener
     * attached at load time.
     */
    @Override
    public void dispatchNativeExpressAdRender(Object obj) {
        if (obj instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) obj).render();
        }
    }
}
