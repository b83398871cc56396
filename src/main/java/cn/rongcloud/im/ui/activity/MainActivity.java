/*
 * Each tab pairs a text label in the bottom bar with a fragment, and both share one list index.
 * Fragments are added to the container only when first selected; after that they are hidden and
 * shown, so each keeps its state. The activity also offers a reusable progress dialog for its
 * fragments. It also opens the aid form from the aid tab's button.
 */
package cn.rongcloud.im.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selrato.yichat.acitivity.main.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.im.R;
import cn.rongcloud.im.YuanZhuActivity;
import cn.rongcloud.im.YuanZhuFragment;
import cn.rongcloud.im.ui.fragment.MainMeFragment;
import cn.rongcloud.im.ui.fragment.MainShopFragment;

/**
 * The launcher: hosts the app's tabs in a bar at the bottom and switches between them.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * tabFragments and tabViews are parallel lists: entry i of one belongs with entry i of the
     * other.
     */
    private final List<Fragment> tabFragments = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        addTab(R.string.main_tab_aid, new YuanZhuFragment());
        addTab(R.string.main_tab_home, new HomeFragment());
        addTab(R.string.main_tab_shop, new MainShopFragment());
        addTab(R.string.main_tab_me, new MainMeFragment());
        selectTab(0);
    }

    private void addTab(int titleRes, Fragment fragment) {
        LinearLayout tabs = findViewById(R.id.main_tabs);
        TextView tab = new TextView(this);
        tab.setText(titleRes);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(16);
        // The index is read before the fragment is appended, so the first tab gets 0, the second
        // 1, and so on. The click handler captures that value.
        final int index = tabFragments.size();
        tab.setOnClickListener(v -> selectTab(index));
        // A width of 0 with weight 1 gives every tab an equal share of the bar's width.
        tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tabFragments.add(fragment);
        tabViews.add(tab);
    }

    public void selectTab(int index) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException before any transaction
        // starts.
        Fragment fragment = tabFragments.get(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only fragments already added can be hidden; tabs never selected are not in the fragment
        // manager yet.
        for (Fragment other : tabFragments) {
            if (other != fragment && other.isAdded()) {
                transaction.hide(other);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_container, fragment);
        }
        // commitNow applies the transaction at once, so isAdded is already true if the same tab is
        // selected again right away. This keeps it from being added twice.
        transaction.commitNow();
        for (int i = 0; i < tabViews.size(); i++) {
            // Tab 2 selected in a four-tab bar colours label 2 as selected and labels 0, 1 and 3
            // as normal.
            tabViews.get(i).setTextColor(ContextCompat.getColor(this, i == index ? R.color.main_tab_text_selected : R.color.main_tab_text));
        }
    }

    /** The aid tab's 申请援助 button (android:onClick in fragment_fanli_taobao): the aid application form. */
    public void openAidForm(View view) {
        startActivity(new Intent(this, YuanZhuActivity.class));
    }

    /**
     * One dialog is created and reused. Showing it again only replaces the message.
     */
    public void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    /**
     * Safe to call when no dialog was ever shown or it is already closed.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
