/*
 * Shows the signed-in user's phone number under the title bar. The value is read once when the
 * screen is created.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selrato.update.data.UserManager;

import cn.rongcloud.im.R;

/** 账号设置: the signed-in account's phone number. */
public class AccountSettingActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate, because TitleBaseActivity sets up the container this
        // layout goes into.
        setContentView(R.layout.activity_account_setting);
        setTitle(R.string.me_account);
        TextView phone = findViewById(R.id.tv_account_phone);
        phone.setText(UserManager.get().getMyPhone());
    }
}
