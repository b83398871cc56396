/*
 * Only sets the title 邀请我的; the screen has no content or actions of its own.
 */
package com.selrato.yichat.acitivity.main.profile;

import android.os.Bundle;

import cn.rongcloud.im.ui.activity.TitleBaseActivity;

/** 邀请我的. */
public class InviteSetActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("邀请我的");
    }
}
