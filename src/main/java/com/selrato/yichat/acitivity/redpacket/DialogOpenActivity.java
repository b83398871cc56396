/*
 * Shows a received red packet's sender and message from the data extra. Tapping 开 posts its
 * packetId to the receive endpoint. A reply with code "0" adds the server's receiveMoney to the
 * packet JSON and replaces this screen with RedDetailsActivity. Any other code shows the server's
 * msg, and a failure shows its string resource.
 */
package com.selrato.yichat.acitivity.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selrato.update.uitls.ApiUtis;
import com.selrato.yichat.acitivity.redpacket.details.RedDetailsActivity;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.BaseActivity;

/**
 * 拆红包: shows the packet in "data" (sender, message); 开 receives it on the server, then shows
 * RedDetailsActivity. In: chatType, chatTo, data (the packet detail JSON).
 */
public class DialogOpenActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket);
        JSONObject data = JSONObject.parseObject(getIntent().getStringExtra("data"));
        ((TextView) findViewById(R.id.tv_nick)).setText(data.getString("nick"));
        ((TextView) findViewById(R.id.tv_content)).setText(data.getString("content"));
        View open = findViewById(R.id.btn_open);
        // The layout is shared with RedDetailsActivity, so the open button is made visible here
        // explicitly.
        open.setVisibility(View.VISIBLE);
        open.setOnClickListener(v -> {
            JSONObject param = new JSONObject();
            param.put("packetId", data.getString("packetId"));
            ApiUtis.getInstance().postJSON(param, "http://api.packet-service.example:18984/api/packet/receive", new ApiUtis.HttpCallBack() {
                @Override
                public void onResponse(JSONObject json) {
                    // ApiUtis calls back on a network thread, so the reply is handled on the UI
                    // thread before it touches views or starts activities.
                    runOnUiThread(() -> {
                        if (!"0".equals(json.getString("code"))) {
                            Toast.makeText(DialogOpenActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        data.put("receiveMoney", json.getJSONObject("data").getString("receiveMoney"));
                        // putExtras carries chatType and chatTo along, and the later putExtra
                        // replaces the old data with the updated JSON.
                        startActivity(new Intent(DialogOpenActivity.this, RedDetailsActivity.class)
                                .putExtras(getIntent()).putExtra("data", data.toJSONString()));
                        finish();
                    });
                }

                @Override
                public void onFailure(int code) {
                    runOnUiThread(() -> Toast.makeText(DialogOpenActivity.this, code, Toast.LENGTH_SHORT).show());
                }
            });
        });
    }
}
