/*
 * Shows the signed-in user's name and portrait from UserInfoViewModel, and opens the points,
 * invite and publish-management screens from three entries. The observer is registered before
 * requestUserInfo is called with the current IM user id. LiveData delivers only while the activity
 * is at least started, so results that arrive after it stops wait until it is visible again. Any
 * later emission refreshes the views.
 */
package com.selrato.yichat.acitivity.main.profile.info.profile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.selrato.yichat.acitivity.main.fanli.mixuan.MyPubFanliActivity;
import com.selrato.yichat.acitivity.main.profile.InviteActivity;
import com.selrato.yichat.acitivity.main.profile.JiFenActivity;

import cn.rongcloud.im.R;
import cn.rongcloud.im.db.model.UserInfo;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;
import cn.rongcloud.im.viewmodel.UserInfoViewModel;

/** 个人资料: the signed-in user's name and portrait, and the entries to points, invite and 发布管理. */
public class ProfileActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setTitle(R.string.me_user_info_edit);
        TextView name = findViewById(R.id.tv_profile_name);
        ImageView portrait = findViewById(R.id.iv_profile_portrait);
        UserInfoViewModel userInfoViewModel = new ViewModelProvider(this).get(UserInfoViewModel.class);
        userInfoViewModel.getUserInfo().observe(this, resource -> {
            UserInfo user = resource.data;
            // A resource without data, such as one still loading or one with an error, leaves the
            // previous name and portrait in place.
            if (user != null) {
                name.setText(user.getName());
                // The placeholder shows until the portrait loads, and it stays if the URI is null.
                Glide.with(this).load(user.getPortraitUri()).placeholder(R.drawable.rc_default_portrait).into(portrait);
            }
        });
        userInfoViewModel.requestUserInfo(IMManager.getInstance().getCurrentId());
        findViewById(R.id.tv_profile_jifen).setOnClickListener(v -> startActivity(new Intent(this, JiFenActivity.class)));
        findViewById(R.id.tv_profile_invite).setOnClickListener(v -> startActivity(new Intent(this, InviteActivity.class)));
        findViewById(R.id.tv_profile_fanli).setOnClickListener(v -> startActivity(new Intent(this, MyPubFanliActivity.class)));
    }
}
