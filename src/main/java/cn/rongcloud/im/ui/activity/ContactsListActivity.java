package cn.rongcloud.im.ui.activity;

import android.os.Bundle;

import cn.rongcloud.im.R;

/** 我的好友: the user's contacts (no source for them yet: the title only). */
public class ContactsListActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.me_my_friend);
    }
}
