/*
 * Turns a server ad response into a started reward-video screen, doing all of its work in the
 * constructor on the caller's thread. The JSON is checked for a zero code, parsed into an
 * AdResponse, and narrowed to the first group, first ad and first material. A usable material
 * starts the portrait or landscape activity based on its orientation. Every failure path calls
 * onError with SdkProviderType.MANGO and then onNoAd(sdkId), skipping whichever listener is null.
 */
package app.sdk.init;

import app.model.AdResponse;

import app.util.SdkLogger;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.listener.OnProviderNoAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;
import com.pelmebex.wakeupsdk.ui.LandscapeRewardVideoActivity;
import com.pelmebex.wakeupsdk.ui.PortraitRewardVideoActivity;

import org.json.JSONObject;

import app.device.AdParser;

/**
 * 激励视频广告显示
 * <p>
 * 解析视频广告JSON参数，启动激励视频广告Activity
 */
public class RewardVideoLauncher {

    /**
     * Static and overwritten by every constructor call, so the latest launcher's listener replaces
     * earlier ones, including with null.
     */
    public static OnRewardVideoListener rewardListener;

    /**
     * Used by launchActivity both to build the Intent and to start it.
     */
    public final Context context;

    public RewardVideoLauncher(Context context, int sdkId, String json, OnProviderNoAdListener providerNoAdListener, OnRewardVideoListener rewardVideoListener) {
        this.context = context;
        rewardListener = rewardVideoListener;

        // Logs the whole raw response before any parsing.
        SdkLogger.logInfo("ExampleAdSdk", "服务器数据：" + json);

        try {
            // A malformed string throws here and lands in the catch below, which reports code
            // 2001.
            JSONObject jsonObject = new JSONObject(json);
            // optInt returns 0 when "code" is absent, so a response without it takes the success
            // branch.
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            if (code == 0) {    //请求成功
                SdkLogger.logInfo("ExampleAdTime", "开始解析");
                // The same JSON is parsed a second time, now into the typed model.
                AdResponse adResponse = AdParser.getInstance().parseAdResponse(json);
                SdkLogger.logInfo("ExampleAdTime", "解析成功");
                if (adResponse != null) {
                    if (adResponse.groups != null && adResponse.groups.size() > 0) {
                        // Only the first entry of each level is used; any further groups, ads or
                        // materials are ignored.
                        AdResponse.AdItemGroup adItemGroup = adResponse.groups.get(0);  //取第一类型的广告
                        if (adItemGroup.adInfos != null && adItemGroup.adInfos.size() > 0) {
                            AdResponse.AdItemGroup.AdInfo adInfo = adItemGroup.adInfos.get(0);   //取第一个广告
                            if (adInfo.configItem != null) {
                                if (adInfo.configItem.materialFeatures != null && adInfo.configItem.materialFeatures.size() > 0) {
                                    AdResponse.AdItemGroup.AdInfo.AdConfigItem.MaterialFeature materialFeature = adInfo.configItem.materialFeatures.get(0);   //取第一个素材
                                    // isEmpty is true for both null and "", and either one ends
                                    // the constructor after both callbacks fire.
                                    if (TextUtils.isEmpty(materialFeature.materialUrl)) {
                                        SdkLogger.logError("视频地址为空");

                                        //错误回调
                                        if (rewardVideoListener != null) {
                                            rewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(1007, "视频地址为空"));
                                        }
                                        if (providerNoAdListener != null) {
                                            providerNoAdListener.onNoAd(sdkId);
                                        }
                                        return;
                                    }
                                    SdkLogger.logInfo("ExampleAdTime", "启动UI");

                                    // 0：竖屏，1：横屏
                                    switch (materialFeature.orientation) {
                                        case 0:
                                            // The activity receives the raw JSON and sdkId, not
                                            // the parsed model.
                                            launchActivity(PortraitRewardVideoActivity.class, sdkId, json);
                                            break;
                                        case 1:
                                            launchActivity(LandscapeRewardVideoActivity.class, sdkId, json);
                                            break;
                                        default:
                                            //错误回调
                                            if (rewardVideoListener != null) {
                                                rewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(1006, "无目标页面"));
                                            }
                                            if (providerNoAdListener != null) {
                                                providerNoAdListener.onNoAd(sdkId);
                                            }
                                            break;
                                    }
                                } else {
                                    //错误回调
                                    if (rewardVideoListener != null) {
                                        // Several parse failures share code 1005 and differ only
                                        // in the message text.
                                        rewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(1005, "解析FEATURE为空"));
                                    }
                                    if (providerNoAdListener != null) {
                                        providerNoAdListener.onNoAd(sdkId);
                                    }
                                }
                            } else {
                                //错误回调
                                if (rewardVideoListener != null) {
                                    rewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(1005, "解析INFO为空"));
                                }
                                if (providerNoAdListener != null) {
                                    providerNoAdListener.onNoAd(sdkId);
                                }
                            }
                        } else {
                            //错误回调
                            if (rewardVideoListener != null) {
                                rewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(1005, "解析MODEL为空"));
                            }
                            if (providerNoAdListener != null) {
                                providerNoAdListener.onNoAd(sdkId);
                            }
                        }
                    } else {
                        //错误回调
                        if (rewardVideoListener != null) {
                            rewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(1005, "解析无广告"));
                        }
                        if (providerNoAdListener != null) {
                            providerNoAdListener.onNoAd(sdkId);
                        }
                    }
                } else {
                    //错误回调
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(1005, "解析BEAN为空"));
                    }
                    if (providerNoAdListener != null) {
                        providerNoAdListener.onNoAd(sdkId);
                    }
                }
            } else {
                // A nonzero server code and its msg are forwarded to onError unchanged.
                SdkLogger.logError("数据请求失败：" + code + ":" + msg);
                //错误回调
                if (rewardVideoListener != null) {
                    rewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(code, msg));
                }
                if (providerNoAdListener != null) {
                    providerNoAdListener.onNoAd(sdkId);
                }
            }
        } catch (Exception e) {
            //错误回调
            if (rewardVideoListener != null) {
                // This catch also receives exceptions thrown by startActivity or by either
                // listener inside the try, so onError may be called a second time.
                rewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(2001, Log.getStackTraceString(e)));
            }
            if (providerNoAdListener != null) {
                providerNoAdListener.onNoAd(sdkId);
            }
        }

    }

    /**
     * Puts the SDK id and raw JSON under the extra keys "sdkId" and "json".
     */
    public final void launchActivity(Class<?> clazz, int sdkId, String json) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("sdkId", sdkId);
        intent.putExtra("json", json);
        context.startActivity(intent);
    }
}
