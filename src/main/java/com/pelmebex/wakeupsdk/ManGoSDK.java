/*
 * ManGoSDK is a process-wide singleton AdProvider that hands every call on to the AdManager
 * singleton and keeps no state of its own apart from that instance. For each ad format (banner,
 * full-screen video, interstitial, native express, native express draw, reward video and splash)
 * it passes AdManager a new anonymous listener that wraps the caller's listener. Click, show,
 * download-finished, install-finished, left-application and, where the listener type has it,
 * play-finished events are first recorded through SdkReporter and then forwarded. Load, close,
 * error, view-created, render and reward events are only forwarded. A null caller listener is
 * allowed: the reporting still runs and forwarding is skipped.
 */
package com.pelmebex.wakeupsdk;

import app.config.AdProvider;
import app.device.SdkReporter;
import ad.manager.AdManager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.listener.OnBannerAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnFullScreenAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnInitListener;
import com.pelmebex.wakeupsdk.open.listener.OnInterstitialAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressDrawAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.open.listener.OnSplashAdListener;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;

import java.util.List;

/**
 * Each AdProvider method is overridden with a one-line delegation to AdManager.getInstance(), so
 * the behaviour of loading and showing ads lives there. This class only adds the reporting layer
 * and the null-listener guard around the callbacks.
 */
public class ManGoSDK extends AdProvider {
    /**
     * The field is volatile so that a thread reading a non-null value in the unlocked check of
     * getInstance also sees the fully constructed object, not a partly initialised one.
     */
    private volatile static ManGoSDK mInstance = null;

    /**
     * The constructor is private, so getInstance is the only way to obtain a ManGoSDK and at most
     * one exists per class loader.
     */
    private ManGoSDK() {
    }

    /**
     * Double-checked locking: the outer null check avoids taking the lock on every call once the
     * instance exists. The inner check stops a second thread that was waiting on the lock from
     * creating another instance after the first thread has already set it.
     */
    public static ManGoSDK getInstance() {
        if (mInstance == null) {
            synchronized (ManGoSDK.class) {
                if (mInstance == null) {
                    mInstance = new ManGoSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * The activity and position id are passed to AdManager unchanged. The listener is declared
     * final so the anonymous wrapper can capture it, and each call creates a fresh wrapper bound
     * to that caller's listener.
     */
    @Override
    public void bannerAd(Activity mActivity, final String mgPosId, final OnBannerAdListener listener) {
        AdManager.getInstance().bannerAd(mActivity, mgPosId, new OnBannerAdListener() {
            @Override
            public void onClick(SdkProviderType type, int sdkId, View view) {
                // Reporting comes before the null check and before forwarding, so the event is
                // recorded even when the caller passed no listener or when the caller's callback
                // throws.
                SdkReporter.reportClick(type, sdkId);
                // Every forwarding step in this class is guarded this way, which makes the
                // listener argument optional for all ad formats without affecting what SdkReporter
                // receives.
                if (listener != null) {
                    listener.onClick(type, sdkId, view);
                }
            }

            // Close carries no sdkId and is not reported; only the caller is told.
            @Override
            public void onClose(SdkProviderType type, View view) {
                if (listener != null) {
                    listener.onClose(type, view);
                }
            }

            @Override
            public void onDownloadFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportDownloadFinished(type, sdkId);
                if (listener != null) {
                    listener.onDownloadFinished(type, sdkId);
                }
            }

            // Errors are never reported through SdkReporter; the ErrorMessage object is handed to
            // the caller exactly as AdManager produced it.
            @Override
            public void onError(SdkProviderType type, ErrorMessage message) {
                if (listener != null) {
                    listener.onError(type, message);
                }
            }

            @Override
            public void onInstallFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportInstallFinished(type, sdkId);
                if (listener != null) {
                    listener.onInstallFinished(type, sdkId);
                }
            }

            @Override
            public void onLeftApplication(SdkProviderType type, int sdkId) {
                SdkReporter.reportLeftApplication(type, sdkId);
                if (listener != null) {
                    listener.onLeftApplication(type, sdkId);
                }
            }

            // Load is forwarded only. For banners a load is not counted as a show; the report
            // happens in onShow.
            @Override
            public void onLoad(SdkProviderType type) {
                if (listener != null) {
                    listener.onLoad(type);
                }
            }

            @Override
            public void onShow(SdkProviderType type, int sdkId, View view) {
                SdkReporter.reportShow(type, sdkId);
                if (listener != null) {
                    listener.onShow(type, sdkId, view);
                }
            }

            // The created view is passed through unchanged, so the caller decides where to attach
            // it; this wrapper does not touch the view hierarchy.
            @Override
            public void onViewCreated(SdkProviderType type, View view) {
                if (listener != null) {
                    listener.onViewCreated(type, view);
                }
            }
        });
    }

    /**
     * This follows the same wrapping pattern as bannerAd, but the full-screen listener has no view
     * arguments and adds onPlayFinished, which is also reported.
     */
    @Override
    public void fullScreenVideo(Activity mActivity, final String mgPosId, final OnFullScreenAdListener listener) {
        AdManager.getInstance().fullScreenVideo(mActivity, mgPosId, new OnFullScreenAdListener() {
            @Override
            public void onClick(SdkProviderType type, int sdkId) {
                SdkReporter.reportClick(type, sdkId);
                if (listener != null) {
                    listener.onClick(type, sdkId);
                }
            }

            @Override
            public void onClose(SdkProviderType type) {
                if (listener != null) {
                    listener.onClose(type);
                }
            }

            @Override
            public void onDownloadFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportDownloadFinished(type, sdkId);
                if (listener != null) {
                    listener.onDownloadFinished(type, sdkId);
                }
            }

            @Override
            public void onError(SdkProviderType type, ErrorMessage message) {
                if (listener != null) {
                    listener.onError(type, message);
                }
            }

            @Override
            public void onInstallFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportInstallFinished(type, sdkId);
                if (listener != null) {
                    listener.onInstallFinished(type, sdkId);
                }
            }

            @Override
            public void onLeftApplication(SdkProviderType type, int sdkId) {
                SdkReporter.reportLeftApplication(type, sdkId);
                if (listener != null) {
                    listener.onLeftApplication(type, sdkId);
                }
            }

            @Override
            public void onLoad(SdkProviderType type) {
                if (listener != null) {
                    listener.onLoad(type);
                }
            }

            // Play-finished is reported with the same type and sdkId pair as the other reported
            // events, then forwarded.
            @Override
            public void onPlayFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportPlayFinished(type, sdkId);
                if (listener != null) {
                    listener.onPlayFinished(type, sdkId);
                }
            }

            @Override
            public void onShow(SdkProviderType type, int sdkId) {
                SdkReporter.reportShow(type, sdkId);
                if (listener != null) {
                    listener.onShow(type, sdkId);
                }
            }
        });
    }

    /**
     * Unlike the ad methods, init hands the caller's listener to AdManager directly with no
     * wrapper, so initialisation events are not reported here. What happens with a null listener
     * is left to AdManager.
     */
    @Override
    public void init(Context mContext, String appId, String appKey, OnInitListener listener) {
        AdManager.getInstance().init(mContext, appId, appKey, listener);
    }

    /**
     * The interstitial wrapper reports and forwards exactly the same event set as the full-screen
     * video wrapper: click, download, install, left-application, play-finished and show are
     * reported.
     */
    @Override
    public void interstitialAd(Activity mActivity, final String mgPosId, final OnInterstitialAdListener listener) {
        AdManager.getInstance().interstitialAd(mActivity, mgPosId, new OnInterstitialAdListener() {
            @Override
            public void onClick(SdkProviderType type, int sdkId) {
                SdkReporter.reportClick(type, sdkId);
                if (listener != null) {
                    listener.onClick(type, sdkId);
                }
            }

            @Override
            public void onClose(SdkProviderType type) {
                if (listener != null) {
                    listener.onClose(type);
                }
            }

            @Override
            public void onDownloadFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportDownloadFinished(type, sdkId);
                if (listener != null) {
                    listener.onDownloadFinished(type, sdkId);
                }
            }

            // The error is forwarded only, matching the other formats.
            @Override
            public void onError(SdkProviderType type, ErrorMessage message) {
                if (listener != null) {
                    listener.onError(type, message);
                }
            }

            @Override
            public void onInstallFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportInstallFinished(type, sdkId);
                if (listener != null) {
                    listener.onInstallFinished(type, sdkId);
                }
            }

            @Override
            public void onLeftApplication(SdkProviderType type, int sdkId) {
                SdkReporter.reportLeftApplication(type, sdkId);
                if (listener != null) {
                    listener.onLeftApplication(type, sdkId);
                }
            }

            @Override
            public void onLoad(SdkProviderType type) {
                if (listener != null) {
                    listener.onLoad(type);
                }
            }

            // Play-finished is reported for interstitials too, since their listener defines it.
            @Override
            public void onPlayFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportPlayFinished(type, sdkId);
                if (listener != null) {
                    listener.onPlayFinished(type, sdkId);
                }
            }

            @Override
            public void onShow(SdkProviderType type, int sdkId) {
                SdkReporter.reportShow(type, sdkId);
                if (listener != null) {
                    listener.onShow(type, sdkId);
                }
            }
        });
    }

    /**
     * This returns AdManager's own initialisation state; ManGoSDK keeps no separate flag, so the
     * answer is always the same as calling AdManager directly.
     */
    @Override
    public boolean isInit() {
        return AdManager.getInstance().isInit();
    }

    /**
     * Width and count are forwarded untouched, with no range check here. Validating them, for
     * example a zero or negative count, is up to AdManager.
     */
    @Override
    public void nativeExpressAd(Activity mActivity, final String mgPosId, int width, int count, final OnNativeExpressAdListener listener) {
        AdManager.getInstance().nativeExpressAd(mActivity, mgPosId, width, count, new OnNativeExpressAdListener() {
            // The native listener takes the view before sdkId, unlike the banner's onClick(type,
            // sdkId, view); the arguments are forwarded in the order received.
            @Override
            public void onClick(SdkProviderType type, View view, int sdkId) {
                SdkReporter.reportClick(type, sdkId);
                if (listener != null) {
                    listener.onClick(type, view, sdkId);
                }
            }

            @Override
            public void onDownloadFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportDownloadFinished(type, sdkId);
                if (listener != null) {
                    listener.onDownloadFinished(type, sdkId);
                }
            }

            @Override
            public void onError(SdkProviderType type, ErrorMessage message) {
                if (listener != null) {
                    listener.onError(type, message);
                }
            }

            @Override
            public void onInstallFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportInstallFinished(type, sdkId);
                if (listener != null) {
                    listener.onInstallFinished(type, sdkId);
                }
            }

            @Override
            public void onLeftApplication(SdkProviderType type, int sdkId) {
                SdkReporter.reportLeftApplication(type, sdkId);
                if (listener != null) {
                    listener.onLeftApplication(type, sdkId);
                }
            }

            // The ad list is forwarded as the same reference, without copying or inspection. Its
            // wildcard element type means this wrapper makes no assumption about what the items
            // are.
            @Override
            public void onLoad(SdkProviderType type, List<?> ads) {
                if (listener != null) {
                    listener.onLoad(type, ads);
                }
            }

            @Override
            public void onPlayFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportPlayFinished(type, sdkId);
                if (listener != null) {
                    listener.onPlayFinished(type, sdkId);
                }
            }

            // Render failure and success are forwarded only and never reported. A rendered ad is
            // recorded only once onShow fires.
            @Override
            public void onRenderFail(SdkProviderType type, View view) {
                if (listener != null) {
                    listener.onRenderFail(type, view);
                }
            }

            @Override
            public void onRenderSuccess(SdkProviderType type, View view) {
                if (listener != null) {
                    listener.onRenderSuccess(type, view);
                }
            }

            @Override
            public void onShow(SdkProviderType type, View view, int sdkId) {
                SdkReporter.reportShow(type, sdkId);
                if (listener != null) {
                    listener.onShow(type, view, sdkId);
                }
            }
        });
    }

    /**
     * The item is typed as Object and forwarded without any check, so passing an object AdManager
     * cannot render is only detected, if at all, inside AdManager.
     */
    @Override
    public void nativeExpressAdRender(Object item) {
        AdManager.getInstance().nativeExpressAdRender(item);
    }

    /**
     * The draw variant mirrors nativeExpressAd step for step: the same parameters, the same
     * reported events and the same forwarded-only render and load callbacks.
     */
    @Override
    public void nativeExpressDrawAd(Activity mActivity, final String mgPosId, int width, int count, final OnNativeExpressDrawAdListener listener) {
        AdManager.getInstance().nativeExpressDrawAd(mActivity, mgPosId, width, count, new OnNativeExpressDrawAdListener() {
            @Override
            public void onClick(SdkProviderType type, View view, int sdkId) {
                SdkReporter.reportClick(type, sdkId);
                if (listener != null) {
                    listener.onClick(type, view, sdkId);
                }
            }

            @Override
            public void onDownloadFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportDownloadFinished(type, sdkId);
                if (listener != null) {
                    listener.onDownloadFinished(type, sdkId);
                }
            }

            @Override
            public void onError(SdkProviderType type, ErrorMessage message) {
                if (listener != null) {
                    listener.onError(type, message);
                }
            }

            @Override
            public void onInstallFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportInstallFinished(type, sdkId);
                if (listener != null) {
                    listener.onInstallFinished(type, sdkId);
                }
            }

            @Override
            public void onLeftApplication(SdkProviderType type, int sdkId) {
                SdkReporter.reportLeftApplication(type, sdkId);
                if (listener != null) {
                    listener.onLeftApplication(type, sdkId);
                }
            }

            // The ad list is forwarded as received, as in nativeExpressAd.
            @Override
            public void onLoad(SdkProviderType type, List<?> ads) {
                if (listener != null) {
                    listener.onLoad(type, ads);
                }
            }

            @Override
            public void onPlayFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportPlayFinished(type, sdkId);
                if (listener != null) {
                    listener.onPlayFinished(type, sdkId);
                }
            }

            @Override
            public void onRenderFail(SdkProviderType type, View view) {
                if (listener != null) {
                    listener.onRenderFail(type, view);
                }
            }

            @Override
            public void onRenderSuccess(SdkProviderType type, View view) {
                if (listener != null) {
                    listener.onRenderSuccess(type, view);
                }
            }

            @Override
            public void onShow(SdkProviderType type, View view, int sdkId) {
                // Show is reported before the caller sees the view, in the same order used by
                // every other reported event.
                SdkReporter.reportShow(type, sdkId);
                if (listener != null) {
                    listener.onShow(type, view, sdkId);
                }
            }
        });
    }

    /**
     * The reward listener adds onReward on top of the full-screen event set. Reward is one of the
     * events that are forwarded only.
     */
    @Override
    public void rewardVideo(Activity mActivity, final String mgPosId, final OnRewardVideoListener listener) {
        AdManager.getInstance().rewardVideo(mActivity, mgPosId, new OnRewardVideoListener() {
            @Override
            public void onClick(SdkProviderType type, int sdkId) {
                SdkReporter.reportClick(type, sdkId);
                if (listener != null) {
                    listener.onClick(type, sdkId);
                }
            }

            @Override
            public void onClose(SdkProviderType type) {
                if (listener != null) {
                    listener.onClose(type);
                }
            }

            @Override
            public void onDownloadFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportDownloadFinished(type, sdkId);
                if (listener != null) {
                    listener.onDownloadFinished(type, sdkId);
                }
            }

            @Override
            public void onError(SdkProviderType type, ErrorMessage message) {
                if (listener != null) {
                    listener.onError(type, message);
                }
            }

            @Override
            public void onInstallFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportInstallFinished(type, sdkId);
                if (listener != null) {
                    listener.onInstallFinished(type, sdkId);
                }
            }

            @Override
            public void onLeftApplication(SdkProviderType type, int sdkId) {
                SdkReporter.reportLeftApplication(type, sdkId);
                if (listener != null) {
                    listener.onLeftApplication(type, sdkId);
                }
            }

            @Override
            public void onLoad(SdkProviderType type) {
                if (listener != null) {
                    listener.onLoad(type);
                }
            }

            @Override
            public void onPlayFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportPlayFinished(type, sdkId);
                if (listener != null) {
                    listener.onPlayFinished(type, sdkId);
                }
            }

            // The reward grant is not sent to SdkReporter. A caller that passes a null listener
            // therefore gets no signal of the reward from this class at all.
            @Override
            public void onReward(SdkProviderType type) {
                if (listener != null) {
                    listener.onReward(type);
                }
            }

            // Show is reported first, then forwarded, as elsewhere.
            @Override
            public void onShow(SdkProviderType type, int sdkId) {
                SdkReporter.reportShow(type, sdkId);
                if (listener != null) {
                    listener.onShow(type, sdkId);
                }
            }
        });
    }

    /**
     * The version string comes straight from AdManager; ManGoSDK defines no version of its own.
     */
    @Override
    public String sdkVersion() {
        return AdManager.getInstance().sdkVersion();
    }

    /**
     * The container is passed to AdManager unchanged; this method does not add or remove views in
     * it itself. Splash listeners have no onPlayFinished, so the reported set is click, download,
     * install, left-application and show.
     */
    @Override
    public void splashAd(Activity mActivity, ViewGroup container, final String mgPosId, final OnSplashAdListener listener) {
        AdManager.getInstance().splashAd(mActivity, container, mgPosId, new OnSplashAdListener() {
            @Override
            public void onClick(SdkProviderType type, int sdkId) {
                SdkReporter.reportClick(type, sdkId);
                if (listener != null) {
                    listener.onClick(type, sdkId);
                }
            }

            @Override
            public void onClose(SdkProviderType type) {
                if (listener != null) {
                    listener.onClose(type);
                }
            }

            @Override
            public void onDownloadFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportDownloadFinished(type, sdkId);
                if (listener != null) {
                    listener.onDownloadFinished(type, sdkId);
                }
            }

            // The splash error is forwarded only, with no reporting, consistent with the other
            // formats.
            @Override
            public void onError(SdkProviderType type, ErrorMessage message) {
                if (listener != null) {
                    listener.onError(type, message);
                }
            }

            @Override
            public void onInstallFinished(SdkProviderType type, int sdkId) {
                SdkReporter.reportInstallFinished(type, sdkId);
                if (listener != null) {
                    listener.onInstallFinished(type, sdkId);
                }
            }

            @Override
            public void onLeftApplication(SdkProviderType type, int sdkId) {
                SdkReporter.reportLeftApplication(type, sdkId);
                if (listener != null) {
                    listener.onLeftApplication(type, sdkId);
                }
            }

            @Override
            public void onLoad(SdkProviderType type) {
                if (listener != null) {
                    listener.onLoad(type);
                }
            }

            // Show is the last callback handled for splash; it is reported and then forwarded
            // under the same null guard.
            @Override
            public void onShow(SdkProviderType type, int sdkId) {
                SdkReporter.reportShow(type, sdkId);
                if (listener != null) {
                    listener.onShow(type, sdkId);
                }
            }
        });
    }
}
