/*
 * Gives activities a shared startup sequence. onCreate lets the window draw under a transparent
 * status bar and hides the action bar, then sets the subclass layout when its id is nonzero. It
 * then wires an optional back image to finish the activity and calls the subclass initView last,
 * after the content view exists.
 */
package com.pelmebex.wakeupsdk.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pelmebex.wakeupsdk.R;

public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void initView();

    public void initBackButton() {
        ImageView ivBack = findViewById(R.id.mIvBack);
        if (ivBack != null) {
            ivBack.setOnClickListener(this::onBackClick);
        }
    }

    /**
     * 透明状态栏
     */
    public final void setImmersiveMode() {
        // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps the
        // reported insets steady as system bars show or hide.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveMode();
        // A zero layout id skips setContentView, so no content view is set here.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Runs after setContentView so findViewById can locate mIvBack; a layout without that view
        // simply gets no back listener.
        initBackButton();
        initView();
    }

    private void onBackClick(View v) {
        finish();
    }
}
