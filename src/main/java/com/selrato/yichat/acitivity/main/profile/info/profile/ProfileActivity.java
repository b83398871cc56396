package com.selrato.yichat.acitivity.main.profile.info.profile;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;

import cn.rongcloud.im.R;
import cn.rongcloud.im.db.model.UserInfo;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;
import cn.rongcloud.im.viewmodel.UserInfoViewModel;

/** 个人资料: the signed-in user's name and portrait. */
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
            if (user != null) {
                name.setText(user.getName());
                Glide.with(this).load(user.getPortraitUri()).placeholder(R.drawable.rc_default_portrait).into(portrait);
            }
        });
        userInfoViewModel.requestUserInfo(IMManager.getInstance().getCurrentId());
    }
}
