/*
 * Only sets the title 发布广告; the screen has no content or actions of its own.
 */
package com.selrato.yichat.acitivity.main.profile;

import android.os.Bundle;

import cn.rongcloud.im.ui.activity.TitleBaseActivity;

/** 发布广告. */
public class AdvertPubActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("发布广告");
    }
}
