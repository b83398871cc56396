/*
 * Collects a red packet's amount and message, plus an optional receiver in group chats, and
 * creates the packet on the server through createPacket. createPacket is shared with the transfer
 * screen and posts the JSON. On a reply with code "0" it adds the server's redpacketId, returns
 * the packet as the result extra data and closes the calling activity. A nonzero code or a failure
 * shows a toast and keeps the screen open for another try.
 */
package com.selrato.yichat.acitivity.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selrato.update.uitls.ApiUtis;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.BaseActivity;

/**
 * 发红包: amount and message (in a group, optionally the one receiver of an exclusive packet). The
 * packet is created on the server; the result extra "data" carries it to the plugin.
 * In: chatType (1 private, 2 group), userId (the conversation's target).
 */
public class SendSingleRPActivity extends BaseActivity {
    private int chatType;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_rp);
        // A missing chatType counts as a private chat, so the receiver field stays hidden.
        chatType = getIntent().getIntExtra("chatType", 1);
        userId = getIntent().getStringExtra("userId");
        if (chatType == 2) {
            findViewById(R.id.et_receiver).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_send).setOnClickListener(v -> send());
    }

    private void send() {
        String money = ((EditText) findViewById(R.id.et_money)).getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            Toast.makeText(this, R.string.rp_money_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        String content = ((EditText) findViewById(R.id.et_content)).getText().toString().trim();
        // Outside group chats receiveUserId is always empty, so the packet can only be of type 0
        // there.
        String receiveUserId = chatType == 2 ? ((EditText) findViewById(R.id.et_receiver)).getText().toString().trim() : "";
        JSONObject packet = new JSONObject();
        packet.put("chatType", chatType);
        // type 1: an exclusive packet for receiveUserId
        packet.put("type", TextUtils.isEmpty(receiveUserId) ? "0" : "1");
        packet.put("money", money);
        // Every packet is created with a count of one.
        packet.put("num", 1);
        // An empty message falls back to the hint text, so the packet always carries some content.
        packet.put("content", TextUtils.isEmpty(content) ? getString(R.string.rp_content_hint) : content);
        packet.put("receiveUserId", receiveUserId);
        packet.put("toUserId", userId);
        createPacket(this, "http://api.packet-service.example:18984/api/packet/create", packet);
    }

    /** Posts the packet; on success returns it, with the server's redpacketId, as the result "data". */
    public static void createPacket(BaseActivity activity, String url, JSONObject packet) {
        ApiUtis.getInstance().postJSON(packet, url, new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject json) {
                // Both callbacks switch to the UI thread because ApiUtis delivers them on OkHttp's
                // threads.
                activity.runOnUiThread(() -> {
                    if ("0".equals(json.getString("code"))) {
                        // The packet is the object the caller built, so the redpacketId is added
                        // to it in place before it is serialized.
                        packet.put("redpacketId", json.getJSONObject("data").getString("redpacketId"));
                        activity.setResult(RESULT_OK, new Intent().putExtra("data", packet.toJSONString()));
                        activity.finish();
                    } else {
                        Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(int code) {
                activity.runOnUiThread(() -> Toast.makeText(activity, code, Toast.LENGTH_SHORT).show());
            }
        });
    }
}
