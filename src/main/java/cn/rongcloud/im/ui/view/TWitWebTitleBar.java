/*
 * Inflates a fixed title-bar layout into this RelativeLayout and caches its status-bar view, bar
 * root, title, back, sub-action and close views. Every constructor calls initView, so those
 * references are set before any public method runs. The public methods then change icons, click
 * listeners, visibility, background colour and title text on the cached views, and
 * setBarForFullScreen rewrites the bar root's constraint parameters.
 */
package cn.rongcloud.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.rongcloud.im.R;

public class TWitWebTitleBar extends RelativeLayout {
    private ConstraintLayout barRootView;
    private View statusBarView;
    private ImageView backView;
    private ImageView subActionView;
    private TextView titleView;
    private ImageView closeView;

    public TWitWebTitleBar(Context context) {
        super(context);
        initView();
    }

    public TWitWebTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TWitWebTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout to this view and returns this
        // view, so the findViewById calls below search the inflated children.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_twitweb_title_bar, this);
        statusBarView = inflate.findViewById(R.id.vBarStatus);
        barRootView = inflate.findViewById(R.id.cltBarRoot);
        titleView = inflate.findViewById(R.id.tvTarTitle);
        subActionView = inflate.findViewById(R.id.ivBarSub);
        backView = inflate.findViewById(R.id.ivBarBack);
        closeView = inflate.findViewById(R.id.ivBarClose);
    }


    public void resetBackView(View.OnClickListener callback) {
        backView.setOnClickListener(callback);
    }

    /**
     * res is unboxed for setImageResource, so a null res throws NullPointerException before the
     * listener is set; the same holds for resetCloseView(Integer, listener).
     */
    public void resetBackView(Integer res, View.OnClickListener callback) {
        backView.setImageResource(res);
        backView.setOnClickListener(callback);
    }

    /**
     * The cast requires the bar root's parent to be a ConstraintLayout, otherwise it throws
     * ClassCastException. A width percent of 1 takes effect when the root's width is a percent
     * match constraint, and the top margin is cleared. Calling setLayoutParams again is what makes
     * the edited parameters trigger a new layout.
     */
    public void setBarForFullScreen() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.barRootView.getLayoutParams();
        layoutParams.matchConstraintPercentWidth = 1;
        layoutParams.topMargin = 0;
        this.barRootView.setLayoutParams(layoutParams);
    }

    public void showCloseView() {
        closeView.setVisibility(View.VISIBLE);
    }

    public void hideCloseView() {
        // GONE rather than INVISIBLE also gives up the view's space, so neighbouring views in the
        // bar can shift into it.
        closeView.setVisibility(View.GONE);
    }

    public void resetCloseView(Integer res, View.OnClickListener callback) {
        closeView.setImageResource(res);
        closeView.setOnClickListener(callback);
    }

    public void resetCloseView(View.OnClickListener callback) {
        closeView.setOnClickListener(callback);
    }

    public void setBarColor(int color) {
        this.barRootView.setBackgroundColor(color);
    }

    public void hideBackView() {
        backView.setVisibility(View.GONE);
    }

    public void showBackView() {
        backView.setVisibility(View.VISIBLE);
    }

    public void hideToolbar() {
        barRootView.setVisibility(View.GONE);
    }

    /**
     * resid is a string resource id that TextView resolves itself; literal text goes through
     * setTitleStr instead.
     */
    public void setTitle(int resid) {
        titleView.setText(resid);
    }

    public void setTitleStr(String str) {
        titleView.setText(str);
    }
    /**
     * Exposes the title TextView for styling the setters do not cover; changes made through it
     * show directly in the bar.
     */
    public TextView getTitleView() {
        return titleView;
    }
}
