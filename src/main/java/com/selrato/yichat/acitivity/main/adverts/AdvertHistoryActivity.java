/*
 * Hosts AdSendHistoryFragment in a FrameLayout built in code, under the title 我的返利.
 */
package com.selrato.yichat.acitivity.main.adverts;

import android.os.Bundle;
import android.widget.FrameLayout;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;

/** 我的返利: hosts the history of the adverts the user sent. */
public class AdvertHistoryActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的返利");
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.advert_history_container);
        setContentView(container);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.advert_history_container, new AdSendHistoryFragment()).commit();
        }
    }
}
