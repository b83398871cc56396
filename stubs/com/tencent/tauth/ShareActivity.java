// Stand-in for the QQ app's share screen (the QQ app is not here): it takes the share that Tencent sends,
// completes it and returns the result {ret: 0, target, title, targetUrl} to the caller.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getBundleExtra(Tencent.EXTRA_PARAMS);
        try {
            JSONObject result = new JSONObject().put("ret", 0)
                    .put("target", getIntent().getStringExtra(Tencent.EXTRA_TARGET))
                    .put("title", params.getString("title")).put("targetUrl", params.getString("targetUrl"));
            setResult(RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESULT, result.toString()));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
