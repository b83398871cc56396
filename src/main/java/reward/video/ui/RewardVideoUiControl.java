package reward.video.ui;

import app.ad.api.AdApi;
import app.ad.api.callback.TextCallback;
import app.model.AdResponse;
import app.model.AdResponse.AdItemGroup.AdInfo.AdBaseInfo;
import app.model.AdResponse.AdItemGroup.AdInfo.AdConfigItem;
import app.model.AdResponse.AdItemGroup.AdInfo.AdConversionInfo;
import app.config.BaseRewardControl;
import app.device.AdParser;
import app.device.ConvUrlUploader;
import app.device.StarRatingBinder;
import app.receiver.PackageInstallReceiver;
import app.sdk.init.RewardVideoLauncher;
import app.ui.player.PlayerViews;
import app.util.ApkInstaller;
import app.util.ImageLoader2;
import app.util.SdkLogger;
import app.util.ViewRotator;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.pelmebex.wakeupsdk.R;
import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;
import com.pelmebex.wakeupsdk.ui.WebViewActivity;
import com.pelmebex.wakeupsdk.view.CountDownView;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoView;

/**
 * 激励视频UI控制
 */
public class RewardVideoUiControl extends BaseRewardControl implements PLOnPreparedListener, PLOnCompletionListener,
        PLOnErrorListener, PLOnInfoListener, PLOnVideoSizeChangedListener {

    public static boolean countDownEnded = false;
    public final Activity activity;
    public final int sdkId;
    public AdBaseInfo adInfo;
    public AdConversionInfo adLinks;
    public CountDownTimer countDownTimer;
    public AdConfigItem adConfig;
    public final PackageInstallReceiver packageReceiver = new PackageInstallReceiver();
    public PlayerViews views;

    public RewardVideoUiControl(Activity activity, int sdkId, String content) {
        this.activity = activity;
        this.sdkId = sdkId;
        SdkLogger.logInfo("ManGoWakeUpTime","开始渲染");
        //解析广告信息
        parseAd(content);
        //初始化渲染View
        initViews();
        //绑定数据
        bindAdData();
        SdkLogger.logInfo("ManGoWakeUpTime","渲染结束");
    }

    public void start() {
        logDebug("onCreate");
        registerPackageReceiver();
    }

    public void pause() {
        logDebug("onPause");
        pausePlayback();
    }

    public void resume() {
        logDebug("onResume");
        logInfo("isCountDownEnd：" + countDownEnded);
        if (!countDownEnded) {
            resumePlayback();
        }
    }

    public void stop() {
        logDebug("onStop");
    }

    public void destroy() {
        logDebug("onCreate");
        countDownEnded = false;
        releasePlayer();
        unregisterPackageReceiver();
        //视频关闭上报
        ConvUrlUploader.getInstance().reportCloseAd();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        OnRewardVideoListener listener = RewardVideoLauncher.rewardListener;
        if (listener != null) {
            listener.onClose(SdkProviderType.MANGO);
        }
    }

    public final void pausePlayback() {
        views.countDownView.pauseLoading();
        if (views.videoView != null && views.videoView.isPlaying()) {
            views.videoView.pause();
        }
    }

    public final void resumePlayback() {
        views.coverImage.setVisibility(View.GONE);
        views.footerLayout.setVisibility(View.GONE);
        if (views.countDownView.isLoading()) {
            views.countDownView.resumeLoading();
        }
        if (views.videoView != null && !views.videoView.isPlaying()) {
            views.videoView.start();
        }
    }

    public final void releasePlayer() {
        if (views.videoView != null) {
            views.videoView.stopPlayback();
        }
        views.countDownView.pauseLoading();
    }

    public final void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        activity.registerReceiver(packageReceiver, filter);
    }

    public final void unregisterPackageReceiver() {
        activity.unregisterReceiver(packageReceiver);
    }

    public final void initViews() {
        views = new PlayerViews();
        views.videoView = activity.findViewById(R.id.mPLVideoView);
        views.countDownView = activity.findViewById(R.id.mCountDownView);
        views.coverImage = activity.findViewById(R.id.mIvVideoCover);
        views.bottomLayout = activity.findViewById(R.id.mLLAppInfo);
        views.appIcon = activity.findViewById(R.id.mIvAppIcon);
        views.titleText = activity.findViewById(R.id.mTvAppTitle);
        views.subtitleText = activity.findViewById(R.id.mTvAppDesc);
        views.optionButton = activity.findViewById(R.id.mTvOptionButton);
        views.starList = activity.findViewById(R.id.rvStarView);
        views.loadingLayout = activity.findViewById(R.id.mRlLoading);
        views.loadingIcon = activity.findViewById(R.id.mIvLoading);
        views.layerAppIcon = activity.findViewById(R.id.mIvLayerAppIcon);
        views.layerAppName = activity.findViewById(R.id.mTvLayerAppName);
        views.layerStarList = activity.findViewById(R.id.rvLayerStarView);
        views.messageText = activity.findViewById(R.id.mTvLayerAppDesc);
        views.actionButton = activity.findViewById(R.id.mLayerCountDownButton);
        views.footerLayout = activity.findViewById(R.id.mRLLayer);
        ViewRotator.startRotation(views.loadingIcon);

        views.countDownView.setOnClickListener(this::onViewClick);
        // 视频点击区域设置
        views.videoView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;//按下时的视图坐标
            private float downY;
            private float downRawX;//按下时的屏幕坐标
            private float downRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP: {
                        //松手时的视图坐标
                        float endX = event.getX();
                        float endY = event.getY();
                        //松手时的屏幕坐标
                        float endRawX = event.getRawX();
                        float endRawY = event.getRawY();
                        //点击事件判断
                        if (adConfig.materialFeatures.get(0).clickable == 1) {
                            performAdAction(true);
                            //上报
                            sendTouchReport(downX, downY, endX, endY, downRawX, downRawY, endRawX, endRawY);
                        }
                        break;
                    }
                }
                return true;
            }
        });

        views.optionButton.setOnTouchListener(new View.OnTouchListener() {
            private float downX;//按下时的视图坐标
            private float downY;
            private float downRawX;//按下时的屏幕坐标
            private float downRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP: {
                        //松手时的视图坐标
                        float endX = event.getX();
                        float endY = event.getY();
                        //松手时的屏幕坐标
                        float endRawX = event.getRawX();
                        float endRawY = event.getRawY();
                        //点击事件判断
                        performAdAction(true);
                        //上报
                        sendTouchReport(downX, downY, endX, endY, downRawX, downRawY, endRawX, endRawY);
                        break;
                    }
                }
                return true;
            }
        });

        views.actionButton.setOnTouchListener(new View.OnTouchListener() {
            private float downX;//按下时的视图坐标
            private float downY;
            private float downRawX;//按下时的屏幕坐标
            private float downRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP: {
                        //松手时的视图坐标
                        float endX = event.getX();
                        float endY = event.getY();
                        //松手时的屏幕坐标
                        float endRawX = event.getRawX();
                        float endRawY = event.getRawY();
                        //点击事件判断
                        performAdAction(true);
                        //上报
                        sendTouchReport(downX, downY, endX, endY, downRawX, downRawY, endRawX, endRawY);
                        break;
                    }
                }
                return true;
            }
        });
    }

    public final void bindAdData() {
        // 视频封面
        ImageLoader2.loadImage(activity, adConfig.materialFeatures.get(0).coverUrl, views.coverImage);
        ImageLoader2.loadImage(activity, adInfo.appIconUrl, views.appIcon);
        // 文字和星级
        views.titleText.setText(adInfo.appName);
        views.subtitleText.setText(adInfo.shortDesc);
        StarRatingBinder.bindStarRating(views.starList, adInfo.appScore);

        // 应用信息
        ImageLoader2.loadImage(activity, adInfo.appIconUrl, views.layerAppIcon);
        views.layerAppName.setText(adInfo.appName);
        views.messageText.setText(adInfo.appDesc);
        StarRatingBinder.bindStarRating(views.layerStarList, adInfo.appScore);
        if (!TextUtils.isEmpty(adLinks.deeplinkUrl)) {
            views.optionButton.setText(activity.getString(R.string.textReadInfo));
        } else {
            switch (adInfo.adOperationType) {
                case 1:
                    views.optionButton.setText(activity.getString(R.string.textDownload));
                    break;
                case 2:
                    views.optionButton.setText(activity.getString(R.string.textReadInfo));
                    break;
                case 3:
                    views.optionButton.setText(activity.getString(R.string.textDownload));
                    break;
            }
        }


        //视频播放设置
        views.videoView.setOnPreparedListener(this);
        views.videoView.setOnCompletionListener(this);
        views.videoView.setOnErrorListener(this);
        views.videoView.setOnInfoListener(this);
        views.videoView.setOnVideoSizeChangedListener(this);
        views.videoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_PAVED_PARENT);

        String playVideoUrl = adConfig.materialFeatures.get(0).materialUrl;
        logDebug("播放地址：" + playVideoUrl);

        views.videoView.setVideoPath(playVideoUrl);

        //视频时长
        int videoDuration = adConfig.materialFeatures.get(0).videoDuration;
        views.countDownView.setLoadingTime(videoDuration);
        logDebug("视频时长：" + videoDuration);
        views.countDownView.setLoadingTimeUnit("s");
        views.countDownView.setOnLoadingFinishListener(new CountDownView.OnLoadingFinishListener() {
            @Override
            public void onTick(int time) {
                logDebug("视频倒计时：" + time);
                if (adConfig.materialFeatures.get(0).autoOpenType == 0) {
                    if (adConfig.materialFeatures.get(0).triggerTime == 1) {
                        if (time == adConfig.materialFeatures.get(0).triggerTime) {
                            finishAd();
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                logDebug("倒计时结束");
                setCountDownEnded(true);
            }
        });
    }

    @Override
    public void onPrepared(int preparedTime) {
        logDebug("onPrepared:" + preparedTime);
        views.loadingLayout.setVisibility(View.GONE);
        views.countDownView.setVisibility(View.VISIBLE);
        if (!views.countDownView.isLoading()) {
            views.countDownView.startLoading();
            SdkLogger.logInfo("ManGoWakeUpTime","视频播放");
        }
        OnRewardVideoListener listener = RewardVideoLauncher.rewardListener;
        if (listener != null) {
            listener.onShow(SdkProviderType.MANGO, sdkId);
        }
        //视频曝光上报
        ConvUrlUploader.getInstance().reportShow();
        //视频开始播放上报
        ConvUrlUploader.getInstance().reportStartPlay();
    }

    @Override
    public void onCompletion() {
        logDebug("onCompletion");
        views.coverImage.setVisibility(View.VISIBLE);
        views.footerLayout.setVisibility(View.VISIBLE);
        //视频结束播放上报
        ConvUrlUploader.getInstance().reportEndPlay();
        if (adConfig.materialFeatures.get(0).autoOpenType == 0) {
            //是否开启倒计时
            logDebug("是否开启倒计时：" + adConfig.materialFeatures.get(0).countdownType);
            if (adConfig.materialFeatures.get(0).countdownType == 0) {
                countDownTimer = new CountDownTimer(4000, 1000) {
                    @Override
                    public void onTick(long time) {
                        views.actionButton.setText(getActivity(RewardVideoUiControl.this).getString(R.string.textAutoOpenApp, time / 1000));
                    }

                    @Override
                    public void onFinish() {
                        views.actionButton.setText(getActivity(RewardVideoUiControl.this).getString(R.string.textReadInfo));
                        cancel();
                        finishAd();
                    }
                };
                countDownTimer.start();
            } else {
                logInfo("直接唤醒");
                views.actionButton.setText(activity.getString(R.string.textReadInfo));
                finishAd();
            }
        }
        OnRewardVideoListener listener = RewardVideoLauncher.rewardListener;
        if (listener != null) {
            listener.onPlayFinished(SdkProviderType.MANGO, sdkId);
        }
    }

    @Override
    public boolean onError(int code) {
        logDebug("onError：" + code);
        OnRewardVideoListener listener = RewardVideoLauncher.rewardListener;
        if (listener != null) {
            listener.onError(SdkProviderType.MANGO, new ErrorMessage(1009, "视频播放错误"));
        }
        if (activity != null) {
            activity.finish();
        }
        return false;
    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    public final void parseAd(String content) {
        AdResponse adResponse = AdParser.getInstance().parseAdResponse(content);
        adInfo = adResponse.groups.get(0).adInfos.get(0).baseInfo;
        adLinks = adResponse.groups.get(0).adInfos.get(0).conversionInfo;
        adConfig = adResponse.groups.get(0).adInfos.get(0).configItem;
        ConvUrlUploader.getInstance().setConvUrlModel(adInfo.convUrl);
        //广告监播地址
        ConvUrlUploader.getInstance().resolveUrl(adInfo.monitorUrls);
    }

    /**
     * 上报点击坐标
     */
    public final void sendTouchReport(float clickDownX, float clickDownY, float clickUpX, float clickUpY,
                                 float rawDownX, float rawDownY, float rawUpX, float rawUpY) {
        ConvUrlUploader.getInstance().reportClick(
                clickDownX, clickDownY, clickUpX, clickUpY,
                rawDownX, rawDownY, rawUpX, rawUpY);
    }

    /**
     * 结束广告
     */
    public final void finishAd() {
        performAdAction(false);
        resetClickPosition();
    }

    /**
     * 返回点击恢复
     */
    public final void resetClickPosition() {
        ConvUrlUploader.getInstance().reportClick(
                -999, -999, -999, -999,
                -999, -999, -999, -999);
    }


    /**
     * 执行广告操作（打开deepLink，下载等）
     */
    public final void performAdAction(boolean isClickListener) {
        if (isClickListener) {
            OnRewardVideoListener listener = RewardVideoLauncher.rewardListener;
            if (listener != null) {
                listener.onClick(SdkProviderType.MANGO, sdkId);
            }
        }
        if (!TextUtils.isEmpty(adLinks.deeplinkUrl)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adLinks.deeplinkUrl));
                activity.startActivity(intent);
                //deepLink调起上报
                ConvUrlUploader.getInstance().reportDeeplinkClick();
                return;
            } catch (Exception e) {
                logInfo("未安装App");
            }
        }
        switch (adInfo.adOperationType) {
            case 1:
            case 3:
                Toast.makeText(activity, activity.getString(R.string.textOnDownload), Toast.LENGTH_SHORT).show();
                //APK下载上报
                ConvUrlUploader.getInstance().reportStartDown();

                AdApi.getInstance().download(adLinks.appDownloadUrl, System.currentTimeMillis() + ".apk", new TextCallback() {
                    @Override
                    public void onSuccess(String result) {
                        //上报下载结束
                        ConvUrlUploader.getInstance().reportEndDown();
                        ApkInstaller.install(activity, result);
                        //APK安装上报
                        ConvUrlUploader.getInstance().reportStartInstall();
                        //下载完成回调
                        OnRewardVideoListener listener = RewardVideoLauncher.rewardListener;
                        if (listener != null) {
                            listener.onDownloadFinished(SdkProviderType.MANGO, sdkId);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        logInfo("下载失败:" + error);
                        Toast.makeText(activity, activity.getString(R.string.textDownloadFail), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case 2:
                WebViewActivity.start(activity, adLinks.h5Url);
                break;
        }
    }

    private void onViewClick(View view) {
        // 倒计时进行中时不能关闭
        if (!views.countDownView.isLoading()) {
            activity.finish();
        }
    }

    public static Activity getActivity(RewardVideoUiControl rewardVideoControl) {
        return rewardVideoControl.activity;
    }

    public static boolean setCountDownEnded(boolean isEnded) {
        countDownEnded = isEnded;
        return isEnded;
    }

    public static void performAdActionFor(RewardVideoUiControl rewardVideoControl, boolean isControl) {
        rewardVideoControl.performAdAction(isControl);
    }


    public static PlayerViews getViews(RewardVideoUiControl rewardVideoControl) {
        return rewardVideoControl.views;
    }

    public static void logEvent(RewardVideoUiControl rewardVideoControl, String data) {
        rewardVideoControl.logDebug(data);
    }

    public static void sendTouchReportFor(RewardVideoUiControl rewardVideoControl, float clickDownX, float clickDownY,
                                          float clickUpX, float clickUpY, float rawDownX, float rawDownY,
                                          float rawUpX, float rawUpY) {
        rewardVideoControl.sendTouchReport(clickDownX, clickDownY, clickUpX, clickUpY,
                rawDownX, rawDownY, rawUpX, rawUpY);
    }

    public final void logInfo(String data) {
        SdkLogger.logInfo("RewardVideoUIControl", data);
    }

    public final void logDebug(String data) {
        SdkLogger.logInfo("RewardVideoUIControl", data);
    }

    public static int getSdkId(RewardVideoUiControl rewardVideoControl) {
        return rewardVideoControl.sdkId;
    }

    public static void logMessage(RewardVideoUiControl rewardVideoControl, String data) {
        rewardVideoControl.logInfo(data);
    }

    public static void finishAdFor(RewardVideoUiControl rewardVideoControl) {
        rewardVideoControl.finishAd();
    }

}
