/*
 * onCreate installs a frame with a title bar and a content container. The overridden
 * setContentView methods put a subclass's layout into that container, not in place of the frame.
 * Subclasses must therefore call super.onCreate before setContentView.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.BaseActivity;
import cn.rongcloud.im.ui.widget.TitleBar;

/**
 * A screen with a title bar above its content. The bar shows the activity's title, so both
 * getTitleBar().setTitle and Activity.setTitle set it.
 */
public class TitleBaseActivity extends BaseActivity {
    private TitleBar titleBar;
    private FrameLayout contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is used here because this class's own setContentView would try to fill the
        // container, which does not exist yet.
        super.setContentView(R.layout.activity_title_base);
        contentContainer = findViewById(R.id.title_base_content);
        titleBar = new TitleBar(this, findViewById(R.id.title_base_title), findViewById(R.id.title_base_back));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Calling setContentView again replaces the previous content and keeps the title bar.
        contentContainer.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentContainer, true);
    }

    @Override
    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Title changes that arrive before onCreate has built the bar are not shown on it.
        if (titleBar != null) {
            titleBar.getTitleView().setText(title);
        }
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }
}
