/*
 * Shows an advert's red packet as four labelled lines built from the string extras packetId,
 * money, num and userNum, under the title 领取用户.
 */
package com.selrato.yichat.acitivity.main.adverts;

import android.os.Bundle;
import android.widget.TextView;

import cn.rongcloud.im.ui.activity.TitleBaseActivity;

/** The receivers of an advert's red packet: its money, number of packets, receivers and id. */
public class RecUsersActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("领取用户");
        TextView tvInfo = new TextView(this);
        tvInfo.setPadding(32, 32, 32, 32);
        // Each value is read with getStringExtra, so an extra that is missing or was sent as a
        // number shows as null.
        tvInfo.setText("广告编号：" + getIntent().getStringExtra("packetId")
                + "\n红包金额：" + getIntent().getStringExtra("money")
                + "\n红包个数：" + getIntent().getStringExtra("num")
                + "\n已领取人数：" + getIntent().getStringExtra("userNum"));
        setContentView(tvInfo);
    }
}
