/*
 * Shows a screen titled 用户详情 whose only content is a padded line with the userId extra. A missing
 * extra prints as null.
 */
package com.selrato.yichat.acitivity.details;

import android.os.Bundle;
import android.widget.TextView;

import cn.rongcloud.im.ui.activity.TitleBaseActivity;

/** The user of the extra userId. */
public class UserDetailActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("用户详情");
        TextView tvUser = new TextView(this);
        tvUser.setPadding(32, 32, 32, 32);
        tvUser.setText("用户ID：" + getIntent().getStringExtra("userId"));
        setContentView(tvUser);
    }
}
