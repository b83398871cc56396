package com.selrato.yichat.acitivity.main.wallet;

import android.os.Bundle;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;

/** 交易记录: the balance's trade records (no source for them yet: the title only). */
public class TradeRecordsActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.me_trade_records);
    }
}
