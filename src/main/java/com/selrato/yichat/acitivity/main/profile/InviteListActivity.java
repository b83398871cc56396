/*
 * Only sets the title 我的邀请; the screen has no content or actions of its own.
 */
package com.selrato.yichat.acitivity.main.profile;

import android.os.Bundle;

import cn.rongcloud.im.ui.activity.TitleBaseActivity;

/** 我的邀请. */
public class InviteListActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的邀请");
    }
}
