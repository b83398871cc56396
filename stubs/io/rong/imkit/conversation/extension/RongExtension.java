/*
 * Stand-in for the IM library's io.rong.imkit.conversation.extension.RongExtension (the IM library
 * is not served here): the plugin panel of a conversation, one button per plugin that the
 * registered extension modules give for its type; it routes a plugin's activity result back to it.
 */
package io.rong.imkit.conversation.extension;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private final List<IPluginModule> plugins = new ArrayList<>();
    private final List<IExtensionModule> modules = new ArrayList<>();
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public RongExtension(Context context) {
        super(context);
    }

    public void attach(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (IExtensionModule module : RongIM.getInstance().getExtensionModules()) {
            modules.add(module);
            module.onAttachedToExtension(fragment, this);
            List<IPluginModule> list = module.getPluginModules(type);
            if (list != null) {
                plugins.addAll(list);
            }
        }
        for (int i = 0; i < plugins.size(); i++) {
            IPluginModule plugin = plugins.get(i);
            TextView button = new TextView(getContext());
            Drawable icon = plugin.obtainDrawable(getContext());
            icon.setBounds(0, 0, size, size);
            button.setCompoundDrawables(null, icon, null, null);
            button.setText(plugin.obtainTitle(getContext()));
            button.setGravity(Gravity.CENTER);
            button.setPadding(24, 16, 24, 16);
            final int index = i;
            button.setOnClickListener(v -> plugin.onClick(fragment, this, index));
            addView(button);
        }
    }

    public void detach() {
        for (IExtensionModule module : modules) {
            module.onDetachedFromExtension();
        }
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /** Starts the screen; the plugin's place rides in the request code's upper bits. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        fragment.startActivityForResult(intent, ((plugins.indexOf(plugin) + 1) << 8) + (requestCode & 0xff));
    }

    /** Hands a result to the plugin that asked for it, with its own request code. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < plugins.size()) {
            plugins.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
