/*
 * Only sets the title 积分升级; the screen has no content or actions of its own.
 */
package com.selrato.yichat.acitivity.main.profile;

import android.os.Bundle;

import cn.rongcloud.im.ui.activity.TitleBaseActivity;

/** 积分升级. */
public class JinfenUpActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("积分升级");
    }
}
