/*
 * Declares what a plugin module must supply: an icon and a title built from a Context, a click
 * handler given the current Fragment, RongExtension and index, and an activity-result callback.
 */
package io.rong.imkit.conversation.extension.component.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.RongExtension;

public interface IPluginModule {
    public Drawable obtainDrawable(Context context);

    public String obtainTitle(Context context);

    public void onClick(Fragment currentFragment, RongExtension extension, int index);

    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
