/*
 * Inflates the row layout into itself, keeps its title, value and tag views, and reads the title
 * from XML once at construction. After that, callers can only change the value text and the tag's
 * visibility.
 */
package cn.rongcloud.im.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.R;

/** A row of the Me menu: its title (attribute setting_title), a value on the right and a "new" tag. */
public class SettingItemView extends LinearLayout {
    private final TextView titleView;
    private final TextView valueView;
    private final ImageView tagImage;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.item_view_setting, this);
        titleView = findViewById(R.id.tv_setting_title);
        valueView = findViewById(R.id.tv_setting_value);
        tagImage = findViewById(R.id.iv_setting_tag);
        setBackgroundResource(R.drawable.seal_mine_setting_item_selector);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        // If setting_title is absent from the XML, getString gives null and the title stays empty.
        // The TypedArray is recycled only after this last read.
        titleView.setText(a.getString(R.styleable.SettingItemView_setting_title));
        a.recycle();
    }

    public void setTagImageVisibility(int visibility) {
        tagImage.setVisibility(visibility);
    }

    public void setValue(int resId) {
        valueView.setText(resId);
    }
}
