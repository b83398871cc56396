/*
 * Runs on an install broadcast. It reports the end of install first, then passes the sdkId taken
 * from the registering Activity's Intent to the reward listener.
 */
package app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.device.ConvUrlUploader;
import app.sdk.init.RewardVideoLauncher;

import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;

/**
 * 应用安装完成：上报安装结束，并回调激励视频的 onInstallFinished。
 * 由激励视频界面注册，sdkId 取自该界面的 Intent。
 */
public class PackageInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reported before the listener check, so the report goes out even with no listener.
        ConvUrlUploader.getInstance().reportEndInstall();
        // The sdkId is read only when the receiving Context is an Activity; otherwise, or when the
        // extra is absent, it is 0.
        int sdkId = context instanceof Activity ? ((Activity) context).getIntent().getIntExtra("sdkId", 0) : 0;
        // A static field on RewardVideoLauncher; when it is null, no callback is made.
        OnRewardVideoListener listener = RewardVideoLauncher.rewardListener;
        if (listener != null) {
            listener.onInstallFinished(SdkProviderType.MANGO, sdkId);
        }
    }
}
