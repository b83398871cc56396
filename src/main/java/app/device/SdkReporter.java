/*
 * Sends fixed event codes through AdApi.reportSdk for ads served by any provider other than MANGO,
 * and sends nothing for MANGO. The codes are: show 1, click 2, download finished 4, install
 * finished 6, play finished 8 and left application 9. Each call passes null as the third argument.
 */
package app.device;

import app.ad.api.AdApi;

import com.pelmebex.wakeupsdk.provider.SdkProviderType;

public class SdkReporter {

    public static void reportClick(SdkProviderType providerType, int sdkId) {
        // A MANGO providerType sends nothing, and so does any other value equal to MANGO. Every
        // other provider, including a null providerType, is reported.
        if (providerType != SdkProviderType.MANGO) {
            AdApi.getInstance().reportSdk(sdkId, 2, null);
        }
    }

    public static void reportDownloadFinished(SdkProviderType providerType, int sdkId) {
        if (providerType != SdkProviderType.MANGO) {
            AdApi.getInstance().reportSdk(sdkId, 4, null);
        }
    }

    public static void reportInstallFinished(SdkProviderType providerType, int sdkId) {
        if (providerType != SdkProviderType.MANGO) {
            AdApi.getInstance().reportSdk(sdkId, 6, null);
        }
    }

    public static void reportLeftApplication(SdkProviderType providerType, int sdkId) {
        if (providerType != SdkProviderType.MANGO) {
            AdApi.getInstance().reportSdk(sdkId, 9, null);
        }
    }

    public static void reportPlayFinished(SdkProviderType providerType, int sdkId) {
        if (providerType != SdkProviderType.MANGO) {
            AdApi.getInstance().reportSdk(sdkId, 8, null);
        }
    }

    public static void reportShow(SdkProviderType providerType, int sdkId) {
        if (providerType != SdkProviderType.MANGO) {
            AdApi.getInstance().reportSdk(sdkId, 1, null);
        }
    }
}
