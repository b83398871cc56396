package com.selrato.yichat.acitivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selrato.yichat.acitivity.redpacket.SendSingleRPActivity;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.BaseActivity;

/**
 * 转账: amount and message, transferred on the server to the conversation's target; the result
 * extra "data" carries {money, redpacketId, content, toUserId} to the plugin.
 * In: chatType, userId (the conversation's target).
 */
public class ZhuanzhangActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_rp);
        Button send = findViewById(R.id.btn_send);
        send.setText(R.string.zhuan_send);
        send.setOnClickListener(v -> {
            String money = ((EditText) findViewById(R.id.et_money)).getText().toString().trim();
            if (TextUtils.isEmpty(money)) {
                Toast.makeText(this, R.string.rp_money_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject transfer = new JSONObject();
            transfer.put("money", money);
            transfer.put("content", ((EditText) findViewById(R.id.et_content)).getText().toString().trim());
            transfer.put("toUserId", getIntent().getStringExtra("userId"));
            SendSingleRPActivity.createPacket(this, "http://api.packet-service.example:18984/api/packet/transfer", transfer);
        });
    }
}
