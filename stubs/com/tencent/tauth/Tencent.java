// Stand-in for the QQ SDK's com.tencent.tauth.Tencent (the QQ SDK and the QQ app are not here): a share
// service. shareToQQ and shareToQzone open ShareActivity for a result; the caller's onActivityResult
// hands that result on through onActivityResultData (or handleResultData), which tells the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;
    static final String EXTRA_PARAMS = "share_params";
    static final String EXTRA_TARGET = "share_target";
    static final String EXTRA_RESULT = "share_result";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, "qq", REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, "qzone", REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, Bundle params, IUiListener listener, String target, int requestCode) {
        if (params == null || TextUtils.isEmpty(params.getString("targetUrl")) || TextUtils.isEmpty(params.getString("title"))) {
            listener.onError(new UiError());
            return;
        }
        Bundle args = new Bundle(params);
        args.putString("appId", appId);
        activity.startActivityForResult(new Intent(activity, ShareActivity.class)
                .putExtra(EXTRA_PARAMS, args).putExtra(EXTRA_TARGET, target), requestCode);
    }

    /** Hands a share's result to the listener; false when the request was not a share. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        handleResultData(resultCode == Activity.RESULT_OK ? data : null, listener);
        return true;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        String result = data == null ? null : data.getStringExtra(EXTRA_RESULT);
        if (result == null) {
            listener.onCancel();
            return;
        }
        try {
            listener.onComplete(new JSONObject(result));
        } catch (JSONException e) {
            listener.onError(new UiError());
        }
    }
}
