package com.pelmebex.wakeupsdk.open.listener;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;

/**
 * Splash ad events, each tagged with the provider type. They match the interstitial events minus
 * onPlayFinished, with onLoad and onClose carrying only the type.
 */
public interface OnSplashAdListener {
    void onClick(SdkProviderType type, int sdkId);

    void onClose(SdkProviderType type);

    void onDownloadFinished(SdkProviderType type, int sdkId);

    void onError(SdkProviderType type, ErrorMessage errorMessage);

    void onInstallFinished(SdkProviderType type, int sdkId);

    void onLeftApplication(SdkProviderType type, int sdkId);

    void onLoad(SdkProviderType type);

    void onShow(SdkProviderType type, int sdkId);
}
