// Stand-in for the QQ app's share screen (the QQ app is not here): a plain screen that shows the share
// Tencent sends (its title and link) and two buttons. 分享 returns the result {ret: 0, target, title,
// targetUrl} to the caller; 取消 or back returns a cancel (no result), which the listener hears as onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getBundleExtra(Tencent.EXTRA_PARAMS);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(params.getString("title"));
        TextView link = new TextView(this);
        link.setText(params.getString("targetUrl"));
        Button share = new Button(this);
        share.setText("分享");
        share.setOnClickListener(v -> share(params));
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> finish());
        root.addView(title);
        root.addView(link);
        root.addView(share);
        root.addView(cancel);
        setContentView(root);
    }

    private void share(Bundle params) {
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
