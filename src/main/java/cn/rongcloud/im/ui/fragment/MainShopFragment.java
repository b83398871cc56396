/*
 * Empty shop tab: it only supplies its layout, and its view setup, view-model setup and click
 * handling do nothing.
 */
package cn.rongcloud.im.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.rongcloud.im.R;

public class MainShopFragment extends BaseFragment {
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
      return R.layout.main_fragment_shop;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    protected void onInitViewModel() {

    }

    @Override
    protected void onClick(View v, int id) {

    }

}
