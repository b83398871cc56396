// Stand-in for JD Kepler's com.kepler.jd.login.KeplerApiManager (the Kepler SDK and the JD app are not
// here): its web view service opens a page in the JD app when that is installed, else in the browser,
// and reports the status codes of OpenAppAction.
package com.kepler.jd.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public final class KeplerApiManager {
    static final String JD_PACKAGE = "com.jingdong.app.mall";
    private static final WebViewService WEB_VIEW_SERVICE = new WebViewService();

    private KeplerApiManager() {
    }

    public static WebViewService getWebViewService() {
        return WEB_VIEW_SERVICE;
    }

    public static final class WebViewService {
        public KelperTask openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter, OpenAppAction action) {
            KelperTask task = new KelperTask();
            action.onStatus(1, url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            boolean inJdApp = context.getPackageManager().getLaunchIntentForPackage(JD_PACKAGE) != null;
            if (inJdApp) {
                intent.setPackage(JD_PACKAGE);
            }
            try {
                context.startActivity(intent);
                action.onStatus(inJdApp ? 0 : 3, url);
            } catch (ActivityNotFoundException e) {
                action.onStatus(2, url);
            }
            return task;
        }
    }
}
