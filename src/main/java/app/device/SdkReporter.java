package app.device;

import app.ad.api.AdApi;

import com.pelmebex.wakeupsdk.provider.SdkProviderType;

/**
 * Sends numbered stage reports for a slot's sdkId. Every method skips the MANGO provider, so only
 * other providers are reported. Each one passes its stage number unchanged, with no extra data.
 */
public class SdkReporter {

    public static void reportStage2(SdkProviderType providerType, int sdkId) {
        if (providerType != SdkProviderType.MANGO) {
            AdApi.getInstance().reportSdk(sdkId, 2, null);
        }
    }

    public static void reportStage4(SdkProviderType providerType, int sdkId) {
        if (providerType != SdkProviderType.MANGO) {
            AdApi.getInstance().reportSdk(sdkId, 4, null);
        }
    }

    public static void reportStage6(SdkProviderType providerType, int sdkId) {
        if (providerType != SdkProviderType.MANGO) {
            AdApi.getInstance().reportSdk(sdkId, 6, null);
        }
    }

    public static void reportStage9(SdkProviderType providerType, int sdkId) {
        if (providerType != SdkProviderType.MANGO) {
            AdApi.getInstance().reportSdk(sdkId, 9, null);
        }
    }

    public static void reportStage8(SdkProviderType providerType, int sdkId) {
        if (providerType != SdkProviderType.MANGO) {
            AdApi.getInstance().reportSdk(sdkId, 8, null);
        }
    }

    public static void reportStage1(SdkProviderType providerType, int sdkId) {
        if (providerType != SdkProviderType.MANGO) {
            AdApi.getInstance().reportSdk(sdkId, 1, null);
        }
    }
}
