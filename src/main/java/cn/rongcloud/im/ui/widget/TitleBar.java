package cn.rongcloud.im.ui.widget;

import android.app.Activity;
import android.widget.TextView;

/** The title bar of TitleBaseActivity: a back arrow that closes the screen, and the title. */
public class TitleBar {
    private final Activity activity;
    private final TextView titleView;

    public TitleBar(Activity activity, TextView titleView, TextView backView) {
        this.activity = activity;
        this.titleView = titleView;
        backView.setOnClickListener(v -> activity.onBackPressed());
    }

    /** Sets the screen's title, which the bar shows. */
    public void setTitle(String title) {
        activity.setTitle(title);
    }

    public TextView getTitleView() {
        return titleView;
    }
}
