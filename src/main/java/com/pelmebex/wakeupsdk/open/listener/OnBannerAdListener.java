/*
 * Banner ad events, each tagged with the provider type. Most also pass the provider's sdkId, and
 * those tied to the banner on screen also pass its View. onLoad carries only the type.
 */
package com.pelmebex.wakeupsdk.open.listener;

import android.view.View;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;

public interface OnBannerAdListener {
    void onClick(SdkProviderType type, int sdkId, View view);

    void onClose(SdkProviderType type, View view);

    void onDownloadFinished(SdkProviderType type, int sdkId);

    void onError(SdkProviderType type, ErrorMessage errorMessage);

    void onInstallFinished(SdkProviderType type, int sdkId);

    void onLeftApplication(SdkProviderType type, int sdkId);

    void onLoad(SdkProviderType type);

    void onShow(SdkProviderType type, int sdkId, View view);

    void onViewCreated(SdkProviderType type, View view);
}
