package com.selrato.update.uitls;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens shop links: a Taobao link goes to the Taobao app when it is installed, else to the browser.
 */
public class LinkUtils {
    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";

    public static void openToTaobao(Activity activity, String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url.replaceFirst("^/+", "");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (activity.getPackageManager().getLaunchIntentForPackage(TAOBAO_PACKAGE) != null) {
            intent.setPackage(TAOBAO_PACKAGE);
        }
        activity.startActivity(intent);
    }
}
