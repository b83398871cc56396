/*
 * Draw-style native express ad events, each tagged with the provider type. onLoad hands over the
 * ads as an untyped list, and render results pass the View. Click and show pass the View and then
 * the sdkId, in that order.
 */
package com.pelmebex.wakeupsdk.open.listener;

import android.view.View;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;

import java.util.List;

public interface OnNativeExpressDrawAdListener {
    void onClick(SdkProviderType type, View view, int sdkId);

    void onDownloadFinished(SdkProviderType type, int sdkId);

    void onError(SdkProviderType type, ErrorMessage errorMessage);

    void onInstallFinished(SdkProviderType type, int sdkId);

    void onLeftApplication(SdkProviderType type, int sdkId);

    void onLoad(SdkProviderType type, List<?> ads);

    void onPlayFinished(SdkProviderType type, int sdkId);

    void onRenderFail(SdkProviderType type, View view);

    void onRenderSuccess(SdkProviderType type, View view);

    void onShow(SdkProviderType type, View view, int sdkId);
}
