/*
 * Gives web screens a shared frame: a TWitWebTitleBar above a container into which subclasses'
 * setContentView calls place their layout. The close button finishes with RESULT_OK, and finish
 * also hides the keyboard.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.BaseActivity;
import cn.rongcloud.im.ui.view.TWitWebTitleBar;

public abstract class TWitWebBaseActivity extends BaseActivity {

    private TWitWebTitleBar titleBar;

    private ViewFlipper contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the parent's version directly, because the override below adds to
        // contentContainer, which is not yet found at this point.
        super.setContentView(R.layout.activity_base_twitweb);
        titleBar = findViewById(R.id.title_bar);

        contentContainer = findViewById(R.id.layout_container);
        getTitleBar().resetCloseView((View v) -> {
            setResult(RESULT_OK,new Intent());
            finish();
        });
        getTitleBar().showCloseView();
    }

    @Override
    public void setContentView(View view) {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        // Weight 1 lets the page fill the height the title bar leaves over.
        contentContainer.addView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, then added through the override above.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    public TWitWebTitleBar getTitleBar() {
        return titleBar;
    }


    @Override
    public void finish() {
        super.finish();
        // Hides the soft keyboard as the screen closes.
        hideInputKeyboard();
    }
}
