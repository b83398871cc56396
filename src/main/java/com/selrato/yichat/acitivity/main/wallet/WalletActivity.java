/*
 * Shows the current user's balance and integral. It requests them through ZhUserInfoViewModel with
 * the IM user id and the stored session token, and fills the two fields when a successful result
 * arrives.
 */
package com.selrato.yichat.acitivity.main.wallet;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.selrato.update.data.UserManager;

import cn.rongcloud.im.R;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;
import cn.rongcloud.im.viewmodel.ZhUserInfoViewModel;

/** 我的钱包: the balance and integral of get_user_info. */
public class WalletActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setTitle(R.string.me_wallet);
        TextView balance = findViewById(R.id.tv_wallet_balance);
        TextView integral = findViewById(R.id.tv_wallet_integral);
        ZhUserInfoViewModel zhUserInfoViewModel = new ViewModelProvider(this).get(ZhUserInfoViewModel.class);
        zhUserInfoViewModel.getUserInfo().observe(this, resource -> {
            // Loading results, error results and a success without data leave the fields as the
            // layout set them.
            if (resource.status == Status.SUCCESS && resource.data != null) {
                balance.setText(String.valueOf(resource.data.balance));
                integral.setText(String.valueOf(resource.data.integral));
            }
        });
        // The token is read from UserManager at this moment and is null before sign-in.
        zhUserInfoViewModel.request(IMManager.getInstance().getCurrentId(), UserManager.get().getToken());
    }
}
