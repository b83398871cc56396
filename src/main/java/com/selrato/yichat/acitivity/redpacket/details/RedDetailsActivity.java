/*
 * Shows a red packet from the data extra: sender, message, full amount, and a status line that
 * says either how much the caller received or that the packet is still waiting.
 */
package com.selrato.yichat.acitivity.redpacket.details;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.BaseActivity;

/**
 * 红包详情: the packet in "data": sender, message, amount and the caller's share, if any.
 * In: chatType, chatTo, data (the packet detail JSON).
 */
public class RedDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket);
        JSONObject data = JSONObject.parseObject(getIntent().getStringExtra("data"));
        ((TextView) findViewById(R.id.tv_nick)).setText(data.getString("nick"));
        ((TextView) findViewById(R.id.tv_content)).setText(data.getString("content"));
        TextView money = findViewById(R.id.tv_money);
        money.setText(data.getString("money"));
        money.setVisibility(View.VISIBLE);
        TextView status = findViewById(R.id.tv_status);
        // getDoubleValue treats a missing or null receiveMoney as 0, which gives the waiting text;
        // a value such as "0.50" gives the received text with that amount.
        status.setText(data.getDoubleValue("receiveMoney") > 0
                ? getString(R.string.rp_status_received, data.getString("receiveMoney")) : getString(R.string.rp_status_waiting));
        status.setVisibility(View.VISIBLE);
    }
}
